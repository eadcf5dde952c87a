/*
 * Client entry point that loads the settings, starts the entity optimization manager, registers
 * the debug overlay and logs which optional companion mods are present. It ends by logging the
 * strength that was just loaded.
 */
package com.rennonex;

import com.rennonex.config.RennoNexConfig;
import com.rennonex.hud.SmartEntityDebugOverlay;
import com.rennonex.optimization.EntityOptimizationManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class RennoNexClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Runs before the other setup calls; until it does, get() returns the built-in defaults
		// rather than the saved file.
		RennoNexConfig.load();
		EntityOptimizationManager.initialize();
		SmartEntityDebugOverlay.register();

		// Detection here only writes a log line; no setting or branch elsewhere in this method
		// depends on it.
		if (FabricLoader.getInstance().isModLoaded("entityculling")) {
			RennoNex.LOGGER.info("Entity Culling detected; RennoNex will leave occlusion decisions to Entity Culling.");
		}

		if (FabricLoader.getInstance().isModLoaded("iris")) {
			RennoNex.LOGGER.info("Iris detected; RennoNex shader-friendly entity simplifications are available.");
		}

		RennoNex.LOGGER.info(
				"{} initialized in performance-first mode with {} strength.",
				RennoNex.DISPLAY_NAME,
				RennoNexConfig.get().optimizationStrength
		);
	}
}
