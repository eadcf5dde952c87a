/*
 * Checks the screen built by ClothConfigScreenFactory against the shared live config: every entry
 * is edited, the live values must not move until save, and after save each field must hold its own
 * edited value.
 */
package com.rennonex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rennonex.config.OptimizationStrength;
import com.rennonex.config.RennoNexConfig;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

class ClothConfigScreenFactoryTest {
	@Test
	void editsStayInTheDraftUntilSaveAppliesEachToItsField() {
		RennoNexConfig live = RennoNexConfig.get();
		// The copy is taken first so that applyToLiveConfig can restore the shared config for
		// later tests.
		RennoNexConfig before = live.copy();
		// A value set before the screen opens, which Save must carry through the draft.
		live.debugOverlay = true;
		// The cast holds because ConfigBuilder.build here returns a ClothConfigScreen.
		ClothConfigScreen screen = (ClothConfigScreen) ClothConfigScreenFactory.create(new class_437(class_2561.method_43470("Mods")));
		for (String edit : new String[] {"Enabled=false", "Optimization Strength=LOW", "Max Optimized Distance=40", "Shader Friendly Mode=false",
				"Simplify Distant Entity Layers=false", "Reduce Far Entity Shadows=false", "Hide Distant Low-Priority Name Tags=false",
				"Ignore Players=false", "Ignore Hostile Mobs=false"}) {
			screen.edit(edit);
		}

		// The edits stay in the entries, so the live config is untouched until save.
		assertTrue(live.enabled);
		assertEquals(OptimizationStrength.TURBO, live.optimizationStrength);

		screen.save();
		assertFalse(live.enabled);
		assertEquals(OptimizationStrength.LOW, live.optimizationStrength);
		assertEquals(40.0, live.maxOptimizedDistance);
		assertFalse(live.shaderFriendlyMode);
		assertFalse(live.simplifyDistantEntityLayers);
		assertFalse(live.reduceFarEntityShadows);
		assertFalse(live.hideDistantLowPriorityNameTags);
		assertFalse(live.ignorePlayers);
		assertFalse(live.ignoreHostileMobs);
		// debugOverlay was never edited, so Save must write back the true it held when the screen
		// opened.
		assertTrue(live.debugOverlay);
		before.applyToLiveConfig();
	}
}
