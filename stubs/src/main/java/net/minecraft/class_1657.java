// Stand-in for Minecraft's Player (class_1657), not the game.
package net.minecraft;

public class class_1657 extends class_1309 {
	@Override
	public double method_5751() {
		return 1.62;
	}
}
