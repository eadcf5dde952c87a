/*
 * Builds the Cloth Config settings screen over a copy of the live config rather than the live
 * instance. Each entry's save consumer writes its value into that draft. The saving runnable then
 * copies the draft into the live instance and writes it to disk, so live fields change only when
 * Cloth Config runs the save consumers. The create method is reached through reflection from
 * ModMenuIntegration.
 */
package com.rennonex.compat;

import com.rennonex.RennoNex;
import com.rennonex.config.OptimizationStrength;
import com.rennonex.config.RennoNexConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class ClothConfigScreenFactory {
	private ClothConfigScreenFactory() {
	}

	public static class_437 create(class_437 parent) {
		// The copy isolates edits, so toggling entries without saving leaves the settings read
		// elsewhere untouched.
		RennoNexConfig draft = RennoNexConfig.get().copy();
		ConfigBuilder builder = ConfigBuilder.create()
				.setParentScreen(parent)
				.setTitle(class_2561.method_43470(RennoNex.DISPLAY_NAME));

		// Cloth Config runs this after every entry's save consumer, so the draft already holds all
		// edited values. applyToLiveConfig clamps them into the live instance, and save then
		// writes rennonex.json.
		builder.setSavingRunnable(() -> {
			draft.applyToLiveConfig();
			RennoNexConfig.save();
		});

		ConfigEntryBuilder entries = builder.entryBuilder();
		ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));

		// Each default below matches the field initializer in RennoNexConfig, so the reset button
		// restores the same value a fresh config file would hold.
		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Enabled"), draft.enabled)
				.setDefaultValue(true)
				.setTooltip(class_2561.method_43470("Master switch. Disabling returns entity rendering to vanilla behavior."))
				.setSaveConsumer(value -> draft.enabled = value)
				.build());

		// The name provider receives a plain Enum, hence the cast to reach
		// OptimizationStrength.displayName.
		general.addEntry(entries.startEnumSelector(class_2561.method_43470("Optimization Strength"), OptimizationStrength.class, draft.optimizationStrength)
				.setDefaultValue(OptimizationStrength.TURBO)
				.setEnumNameProvider(value -> class_2561.method_43470(((OptimizationStrength) value).displayName()))
				.setTooltip(class_2561.method_43470("Higher strengths update low-priority entity visuals less often. TURBO is the performance-first default."))
				.setSaveConsumer(value -> draft.optimizationStrength = value)
				.build());

		// These bounds equal the clamp in RennoNexConfig.sanitized, so any value accepted here is
		// saved unchanged. For example, 300 is flagged by this field, while 300 typed by hand into
		// the file is clamped to 256 on load.
		general.addEntry(entries.startDoubleField(class_2561.method_43470("Max Optimized Distance"), draft.maxOptimizedDistance)
				.setDefaultValue(256.0)
				.setMin(16.0)
				.setMax(256.0)
				.setTooltip(class_2561.method_43470("Entities beyond this distance are left alone to avoid surprising distant visual jumps."))
				.setSaveConsumer(value -> draft.maxOptimizedDistance = value)
				.build());

		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Shader Friendly Mode"), draft.shaderFriendlyMode)
				.setDefaultValue(true)
				.setTooltip(class_2561.method_43470("Reduces extra render passes for low-priority far entities, especially useful with Iris shaders."))
				.setSaveConsumer(value -> draft.shaderFriendlyMode = value)
				.build());

		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Simplify Distant Entity Layers"), draft.simplifyDistantEntityLayers)
				.setDefaultValue(true)
				.setTooltip(class_2561.method_43470("Skips expensive layers on low-priority distant living entities. Players, hostiles, bosses, and crosshair targets stay intact."))
				.setSaveConsumer(value -> draft.simplifyDistantEntityLayers = value)
				.build());

		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Reduce Far Entity Shadows"), draft.reduceFarEntityShadows)
				.setDefaultValue(true)
				.setTooltip(class_2561.method_43470("Removes tiny far entity shadow draws for optimized entities. This is often helpful with shaders."))
				.setSaveConsumer(value -> draft.reduceFarEntityShadows = value)
				.build());

		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Hide Distant Low-Priority Name Tags"), draft.hideDistantLowPriorityNameTags)
				.setDefaultValue(true)
				.setTooltip(class_2561.method_43470("Hides far name text for optimized low-priority entities while keeping players protected by default."))
				.setSaveConsumer(value -> draft.hideDistantLowPriorityNameTags = value)
				.build());

		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Ignore Players"), draft.ignorePlayers)
				.setDefaultValue(true)
				.setTooltip(class_2561.method_43470("When enabled, players are never visually throttled."))
				.setSaveConsumer(value -> draft.ignorePlayers = value)
				.build());

		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Ignore Hostile Mobs"), draft.ignoreHostileMobs)
				.setDefaultValue(true)
				.setTooltip(class_2561.method_43470("When enabled, hostile mobs are never visually throttled."))
				.setSaveConsumer(value -> draft.ignoreHostileMobs = value)
				.build());

		// This is the only toggle whose default is off.
		general.addEntry(entries.startBooleanToggle(class_2561.method_43470("Debug Overlay"), draft.debugOverlay)
				.setDefaultValue(false)
				.setTooltip(class_2561.method_43470("Shows FPS, optimized entities, skipped animation updates, simplifications, and current mode."))
				.setSaveConsumer(value -> draft.debugOverlay = value)
				.build());

		// The built screen returns to parent when closed, whether or not the settings were saved.
		return builder.build();
	}
}
