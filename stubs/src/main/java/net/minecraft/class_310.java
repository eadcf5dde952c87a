// Stand-in for Minecraft's game client (class_310), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
	private static class_310 instance;

	public class_1657 field_1724;
	public class_638 field_1687;
	public class_327 field_1772 = new class_327();
	public class_1297 field_1692;
	public class_239 field_1765;
	public class_1297 cameraEntity;
	/**
	 * What the current frame draws, one line a thing.
	 */
	public final List<String> drawn = new ArrayList<>();
	private int fps;

	public class_310() {
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_1297 method_1560() {
		return this.cameraEntity;
	}

	public int method_47599() {
		return this.fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}
}
