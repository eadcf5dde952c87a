// Stand-in for Minecraft's DeltaTracker (class_9779), not the game.
package net.minecraft;

public class class_9779 {
	public float partialTick;

	public float method_60637(boolean ignoreFrozenGame) {
		return this.partialTick;
	}
}
