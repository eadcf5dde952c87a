// Stand-in for Minecraft's Font (class_327), not the game.
package net.minecraft;

public class class_327 {
	/**
	 * Every character is taken as 6 px wide.
	 */
	public int method_1727(String text) {
		return text.length() * 6;
	}
}
