package com.rennonex.hud;

import com.rennonex.config.RennoNexConfig;
import com.rennonex.optimization.EntityOptimizationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class SmartEntityDebugOverlay {
	/**
	 * Colors are ARGB, and the 0x96 alpha leaves the background partly see-through.
	 */
	private static final int BACKGROUND = 0x96000000;
	private static final int TEXT = 0xFFE8F5E9;
	private static final int ACCENT = 0xFF7EE787;

	private SmartEntityDebugOverlay() {
	}

	public static void register() {
		// Rendering is driven from InGameHud.render through GuiMixin.
	}

	public static void render(class_332 graphics) {
		if (!RennoNexConfig.get().debugOverlay) {
			return;
		}

		class_310 minecraft = class_310.method_1551();
		// Returning early keeps the method from measuring or drawing with a null font.
		if (minecraft == null || minecraft.field_1772 == null) {
			return;
		}

		class_327 font = minecraft.field_1772;
		String[] lines = {
				"RennoNex",
				"FPS: " + EntityOptimizationManager.currentFps(),
				"Optimized entities: " + EntityOptimizationManager.optimizedEntitiesLastFrame(),
				"Skipped animation updates: " + EntityOptimizationManager.skippedAnimationUpdatesLastFrame(),
				"Simplified entities: " + EntityOptimizationManager.simplifiedEntitiesLastFrame(),
				"Skipped layer passes: " + EntityOptimizationManager.skippedLayerPassesLastFrame(),
				"Skipped shadow scans: " + EntityOptimizationManager.skippedShadowExtractionsLastFrame(),
				"Mode: " + EntityOptimizationManager.currentMode().displayName(),
				"Nearby entities: " + EntityOptimizationManager.nearbyEntityCount()
		};

		int x = 6;
		int y = 6;
		int width = 0;
		for (String line : lines) {
			// Width is the widest line in pixels, so the background covers the longest line.
			width = Math.max(width, font.method_1727(line));
		}

		// With nine lines this is 9 * 10 + 6 = 96, so the background spans y from 3 to 102.
		int height = lines.length * 10 + 6;
		graphics.method_25294(x - 3, y - 3, x + width + 5, y + height, BACKGROUND);

		for (int index = 0; index < lines.length; index++) {
			// Index 0 is the title line, drawn in ACCENT, and every other line uses TEXT.
			graphics.method_51433(font, lines[index], x, y + index * 10, index == 0 ? ACCENT : TEXT, true);
		}
	}
}
