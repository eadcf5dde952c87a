// Stand-in for Minecraft's Gui (class_329), not the game.
package net.minecraft;

public class class_329 {
	/**
	 * The game's own HUD elements are not drawn here.
	 */
	public void render(class_332 graphics, class_9779 deltaTracker) {
	}
}
