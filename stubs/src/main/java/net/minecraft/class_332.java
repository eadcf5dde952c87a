// Stand-in for Minecraft's GuiGraphics (class_332), not the game.
package net.minecraft;

import java.util.List;

/**
 * Writes each fill and string to the frame's list of what is drawn.
 */
public class class_332 {
	private final List<String> drawn;

	public class_332(List<String> drawn) {
		this.drawn = drawn;
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		this.drawn.add(String.format("fill (%d, %d)-(%d, %d) #%08X", x1, y1, x2, y2, color));
	}

	public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
		this.drawn.add(String.format("string \"%s\" at (%d, %d) #%08X%s width %d", text, x, y, color, shadow ? " shadowed" : "", font.method_1727(text)));
	}
}
