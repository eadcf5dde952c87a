/*
 * Drives the manager's static entry points the way the mixins do. frame runs one world frame for
 * one entity: it either takes the cached state, or extracts a new one and passes it through the
 * manager's hooks. updateInterval counts how many frames a single state object is handed back, so
 * a frame that returns the same object as the one before reused it. Settings are changed on the
 * live RennoNexConfig, and each test's starting copy is put back after it.
 */
package com.rennonex.optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.rennonex.config.OptimizationStrength;
import com.rennonex.config.RennoNexConfig;

import java.util.List;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1510;
import net.minecraft.class_1511;
import net.minecraft.class_1528;
import net.minecraft.class_1538;
import net.minecraft.class_1541;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_898;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The manager's rules, driven as the mixins drive it. The player stands at (0, 64, 0) looking toward +z.
 */
class EntityOptimizationManagerTest {
	/**
	 * Taken when JUnit creates the instance for a test, before any setting in that test changes.
	 */
	private final RennoNexConfig defaults = RennoNexConfig.get().copy();
	private final class_310 client = new class_310();
	private final class_4184 camera = new class_4184();
	private final class_898 dispatcher = new class_898();

	@BeforeEach
	void setUp() {
		// The world must exist before spawn, which adds to its entity list.
		this.client.field_1687 = new class_638();
		this.client.field_1724 = spawn(new class_1657(), 0, 64, 0);
		this.client.cameraEntity = this.client.field_1724;
		this.dispatcher.camera = this.camera;
		// The manager is reached only through static methods, so its state carries over between
		// tests and is reset here first.
		EntityOptimizationManager.initialize();
		// A density scan of this level replaces the count left by another test.
		for (int frame = 0; frame < 10; frame++) {
			EntityOptimizationManager.beginWorldFrame(this.camera, 0.0F);
		}
	}

	@AfterEach
	void restoreConfig() {
		this.defaults.applyToLiveConfig();
	}

	private <E extends class_1297> E spawn(E entity, double x, double y, double z) {
		entity.setPosition(x, y, z);
		this.client.field_1687.entities.add(entity);
		return entity;
	}

	/**
	 * One frame: the dispatcher's extraction with the mixins' calls around it.
	 */
	private class_10017 frame(class_1297 entity, float tickProgress) {
		// The camera is moved before beginWorldFrame, so the frame measures distances from the
		// position for this tick progress.
		this.camera.position = this.client.field_1724.method_5836(tickProgress);
		EntityOptimizationManager.beginWorldFrame(this.camera, tickProgress);
		// Null means the entity is due for a fresh extraction; otherwise the cached state is
		// returned as it is and none of the steps below run.
		class_10017 state = EntityOptimizationManager.getCachedStateIfSkipping(entity, tickProgress);
		if (state == null) {
			state = this.dispatcher.extractEntity(entity, tickProgress);
			EntityOptimizationManager.prepareExtractedState(entity, state);
			// The shadow is stripped on the state object itself, so a cached state keeps the
			// cleared radius and pieces.
			if (EntityOptimizationManager.shouldSkipShadowExtraction(state)) {
				state.field_61822 = 0.0F;
				state.field_61823.clear();
			}
			// The state is cached after the changes above, so a later reuse hands back the
			// simplified state.
			EntityOptimizationManager.cacheExtractedState(entity, state, tickProgress);
		}
		return state;
	}

	/**
	 * Frames from one fresh extraction to the next, after a density scan of the entities spawned.
	 */
	private int updateInterval(class_1297 entity) {
		for (int frame = 0; frame < 10; frame++) {
			frame(entity, 0.0F);
		}
		// Skips forward to the first frame that returns a new object, so counting starts right at
		// a fresh extraction.
		class_10017 previous = frame(entity, 0.0F);
		class_10017 state;
		while ((state = frame(entity, 0.0F)) == previous) {
			previous = state;
		}
		int frames = 1;
		// Counts the frames that return that same object; the cap of 100 ends the loop for a state
		// that is never replaced. An interval of 1 gives 1, since the very next frame already
		// brings a new state.
		while (frames < 100 && frame(entity, 0.0F) == state) {
			frames++;
		}
		return frames;
	}

	@Test
	void intervalFollowsStrengthAndDensity() {
		// Behind the player at distance 30: score 40 + 5 - 24 = 21.
		class_1429 animal = spawn(new class_1429(), 0, 64, -30);
		assertEquals(16, updateInterval(animal));
		assertEquals(OptimizationMode.TURBO, EntityOptimizationManager.currentMode());

		RennoNexConfig.get().optimizationStrength = OptimizationStrength.LOW;
		assertEquals(4, updateInterval(animal));
		assertEquals(OptimizationMode.LOW, EntityOptimizationManager.currentMode());

		// More than 70 nearby entities raise the level by one and take 6 from the score.
		for (int x = -35; x <= 35; x++) {
			spawn(new class_1542(), x, 64, 50);
		}
		assertEquals(10, updateInterval(animal));
		assertEquals(OptimizationMode.MEDIUM, EntityOptimizationManager.currentMode());
		assertEquals(72, EntityOptimizationManager.nearbyEntityCount());

		// Within 6 blocks an entity is always at full rate.
		assertEquals(1, updateInterval(spawn(new class_1429(), 0, 64, -5)));
	}

	@Test
	void simplificationsNeedTheirIntervalAndDistance() {
		class_1429 far = spawn(new class_1429(), 0, 64, -60);
		class_1429 middle = spawn(new class_1429(), 0, 64, -45);
		class_1429 near = spawn(new class_1429(), 0, 64, -30);
		class_1429 ahead = spawn(new class_1429(), 0, 64, 70);
		for (class_1429 animal : List.of(far, middle, near, ahead)) {
			animal.customName = class_2561.method_43470("Named");
			animal.onFire = true;
		}

		// Interval 24 at distance 60: every simplification.
		assertSimplified(far, true, true, true, true);
		// Interval 16 at distance 45: below the fire distance of 48.
		assertSimplified(middle, true, true, false, true);
		// Interval 16 at distance 30: below the name tag and layer distance of 32.
		assertSimplified(near, true, false, false, false);
		// Interval 8 straight ahead at 70: layers stay for an entity in view.
		assertSimplified(ahead, true, true, false, false);

		// Interval 6 at distance 60: below the name tag interval of 8 and the fire interval of 10.
		RennoNexConfig.get().optimizationStrength = OptimizationStrength.LOW;
		assertSimplified(far, true, false, false, true);
	}

	private void assertSimplified(class_1297 entity, boolean shadow, boolean nameTag, boolean fire, boolean layers) {
		// Whether the second frame reuses or extracts, the state checked has been through the
		// manager's hooks.
		class_10017 state = frame(entity, 0.0F);
		state = frame(entity, 0.0F);
		// A stripped shadow has radius 0 and no pieces; a stripped name tag has both fields null.
		assertEquals(shadow, state.field_61822 == 0.0F && state.field_61823.isEmpty(), "shadow");
		assertEquals(nameTag, state.field_53337 == null && state.field_53338 == null, "name tag");
		assertEquals(fire, !state.field_53335, "fire");
		assertEquals(layers, EntityOptimizationManager.shouldSkipLivingEntityLayers(state), "layers");
	}

	@Test
	void criticalAndOutOfRangeEntitiesAreAlwaysExtractedFresh() {
		class_1429 target = spawn(new class_1429(), 0, 64, -40);
		class_1429 hit = spawn(new class_1429(), 0, 64, -41);
		// field_1692 and the entity of the hit result in field_1765 are each expected to be
		// critical, like the entity types listed after them.
		this.client.field_1692 = target;
		this.client.field_1765 = new class_3966(hit);
		List<class_1297> critical = List.of(target, hit, spawn(new class_1657(), 0, 64, -40), spawn(new class_1588(), 0, 64, -40),
				spawn(new class_1676(), 0, 64, -40), spawn(new class_1541(), 0, 64, -40), spawn(new class_1538(), 0, 64, -40),
				spawn(new class_1511(), 0, 64, -40), spawn(new class_1510(), 0, 64, -40), spawn(new class_1528(), 0, 64, -40));
		for (class_1297 entity : critical) {
			// An interval of 1 means a new state every frame.
			assertEquals(1, updateInterval(entity), entity.getClass().getSimpleName());
		}

		RennoNexConfig.get().maxOptimizedDistance = 32.0;
		// With the maximum lowered to 32, an animal at 33 lies out of range and is extracted every
		// frame.
		assertEquals(1, updateInterval(spawn(new class_1429(), 0, 64, -33)));
	}

	@Test
	void ignoreFlagsOffLetPlayersAndHostilesBeOptimizedButNotStripped() {
		RennoNexConfig.get().ignorePlayers = false;
		RennoNexConfig.get().ignoreHostileMobs = false;
		class_1657 player = spawn(new class_1657(), 0, 64, -60);
		player.customName = class_2561.method_43470("Alex");
		class_1588 hostile = spawn(new class_1588(), 0, 64, -60);

		// Scores 72 and 76, less 5.4 for distance 60 and 24 for being behind: interval 8.
		assertEquals(8, updateInterval(player));
		assertEquals(8, updateInterval(hostile));
		// Even at interval 8, the player keeps its name tag and the hostile keeps its layers.
		assertFalse(frame(player, 0.0F).field_53337 == null, "a player's name tag stays");
		assertFalse(EntityOptimizationManager.shouldSkipLivingEntityLayers(frame(hostile, 0.0F)), "a hostile's layers stay");
		// At the same spot, a class_1510 stays at full rate even with both flags off.
		assertEquals(1, updateInterval(spawn(new class_1510(), 0, 64, -60)));
	}

	@Test
	void reusedStateFollowsTheInterpolatedPosition() {
		class_1429 animal = spawn(new class_1429(), 0, 64, -60);
		// One block per tick toward -z.
		animal.motion = new class_243(0.0, 0.0, -1.0);
		class_10017 extracted = frame(animal, 0.0F);
		// One tick moves it to z = -61 after the extraction at -60.
		animal.tick();

		// A frame at a quarter tick: -60 + 0.25 × (-1) = -60.25.
		class_10017 reused = frame(animal, 0.25F);

		// The state is reused, yet its position fields have moved to this frame.
		assertSame(extracted, reused);
		assertEquals(-60.25, reused.field_53327, 1.0E-9);
		// The expected value is 60.25 squared, 3630.0625, the square of the offset along z.
		assertEquals(60.25 * 60.25, reused.field_53332, 1.0E-9);
	}
}
