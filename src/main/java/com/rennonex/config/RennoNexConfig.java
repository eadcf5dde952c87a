/*
 * Holds the client settings as one static instance that Gson reads from and writes to
 * rennonex.json. load falls back to entityframeboost.json when the new file is absent and then
 * always writes the new file, so the older file's values move to the new name. sanitized clamps
 * the distance to the range 16 to 256 and replaces a null strength with TURBO on every load, save
 * and apply. The settings screen edits a copy, and applyToLiveConfig writes it back into the
 * existing instance.
 */
package com.rennonex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rennonex.RennoNex;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class RennoNexConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("rennonex.json");
	private static final Path LEGACY_CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("entityframeboost.json");

	/**
	 * Starts as defaults so get() works before load. load replaces this reference, whereas
	 * applyToLiveConfig mutates it in place.
	 */
	private static RennoNexConfig INSTANCE = defaults();

	public boolean enabled = true;
	public OptimizationStrength optimizationStrength = OptimizationStrength.TURBO;
	public double maxOptimizedDistance = 256.0;
	public boolean ignorePlayers = true;
	public boolean ignoreHostileMobs = true;
	public boolean shaderFriendlyMode = true;
	public boolean simplifyDistantEntityLayers = true;
	public boolean reduceFarEntityShadows = true;
	public boolean hideDistantLowPriorityNameTags = true;
	public boolean debugOverlay = false;

	private RennoNexConfig() {
	}

	public static RennoNexConfig get() {
		return INSTANCE;
	}

	public static void load() {
		// The legacy file is read only when rennonex.json does not exist.
		Path pathToRead = Files.exists(CONFIG_PATH) ? CONFIG_PATH : LEGACY_CONFIG_PATH;

		if (!Files.exists(pathToRead)) {
			INSTANCE = defaults();
			save();
			return;
		}

		try (Reader reader = Files.newBufferedReader(pathToRead)) {
			RennoNexConfig loaded = GSON.fromJson(reader, RennoNexConfig.class);
			// Gson returns null for an empty file, which yields defaults. Fields absent from the
			// JSON keep their initializer values, and an unrecognized strength name becomes null,
			// which sanitized turns into TURBO.
			INSTANCE = loaded == null ? defaults() : loaded.sanitized();
		} catch (IOException | RuntimeException exception) {
			RennoNex.LOGGER.warn("Failed to load RennoNex config, using defaults.", exception);
			INSTANCE = defaults();
		}

		save();
	}

	public static void save() {
		try {
			// Creates the config directory first so that opening the writer does not fail when it
			// is missing.
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				// sanitized clamps INSTANCE itself before it is written, not a copy.
				GSON.toJson(INSTANCE.sanitized(), writer);
			}
		} catch (IOException exception) {
			RennoNex.LOGGER.warn("Failed to save RennoNex config.", exception);
		}
	}

	/**
	 * A field-by-field copy. A newly added field must also be listed here and in
	 * applyToLiveConfig, or the settings screen will silently drop it.
	 */
	public RennoNexConfig copy() {
		RennoNexConfig copy = new RennoNexConfig();
		copy.enabled = this.enabled;
		copy.optimizationStrength = this.optimizationStrength;
		copy.maxOptimizedDistance = this.maxOptimizedDistance;
		copy.ignorePlayers = this.ignorePlayers;
		copy.ignoreHostileMobs = this.ignoreHostileMobs;
		copy.shaderFriendlyMode = this.shaderFriendlyMode;
		copy.simplifyDistantEntityLayers = this.simplifyDistantEntityLayers;
		copy.reduceFarEntityShadows = this.reduceFarEntityShadows;
		copy.hideDistantLowPriorityNameTags = this.hideDistantLowPriorityNameTags;
		copy.debugOverlay = this.debugOverlay;
		return copy;
	}

	public void applyToLiveConfig() {
		// Assigning onto the existing instance keeps every holder of the reference from get() up
		// to date.
		INSTANCE.enabled = this.enabled;
		INSTANCE.optimizationStrength = this.optimizationStrength;
		INSTANCE.maxOptimizedDistance = this.maxOptimizedDistance;
		INSTANCE.ignorePlayers = this.ignorePlayers;
		INSTANCE.ignoreHostileMobs = this.ignoreHostileMobs;
		INSTANCE.shaderFriendlyMode = this.shaderFriendlyMode;
		INSTANCE.simplifyDistantEntityLayers = this.simplifyDistantEntityLayers;
		INSTANCE.reduceFarEntityShadows = this.reduceFarEntityShadows;
		INSTANCE.hideDistantLowPriorityNameTags = this.hideDistantLowPriorityNameTags;
		INSTANCE.debugOverlay = this.debugOverlay;
		// The return value is ignored; the call clamps INSTANCE in place.
		INSTANCE.sanitized();
	}

	private RennoNexConfig sanitized() {
		// Worked examples: 300 becomes 256, 8 becomes 16, and 100 stays 100.
		this.maxOptimizedDistance = Math.max(16.0, Math.min(256.0, this.maxOptimizedDistance));

		if (this.optimizationStrength == null) {
			this.optimizationStrength = OptimizationStrength.TURBO;
		}

		return this;
	}

	private static RennoNexConfig defaults() {
		return new RennoNexConfig();
	}
}
