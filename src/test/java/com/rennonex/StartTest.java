/*
 * Runs the program end to end. start launches a separate JVM on the current class path through
 * Knot, with a given game directory, a world file and extra flags, and returns everything it
 * printed once it exits with code 0. Tests then check that text and the config/rennonex.json it
 * saved. The example world is started once, in startExampleWorld with the debug overlay on, and
 * its output in exampleFrame is shared by the tests that start no JVM of their own; each other
 * test starts in its own empty gameDir.
 */
package com.rennonex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each start runs in a JVM of its own, as the README's start command runs it, with the mixins applied.
 */
class StartTest {
	/**
	 * A world that holds nothing but the player line, so the player is the only entity present.
	 */
	private static final String ONLY_PLAYER = "player 0 64 0\n";
	/**
	 * Path.of throws if the basedir property is not set for the test run, which fails the class's
	 * initialization before any test runs.
	 */
	private static final Path EXAMPLE_WORLD = Path.of(System.getProperty("basedir"), "example", "world.txt");
	private static String exampleFrame;

	/**
	 * A new directory for each test, so a config written by one test never reaches another.
	 */
	@TempDir
	Path gameDir;

	@BeforeAll
	static void startExampleWorld(@TempDir Path exampleDir) throws Exception {
		// The overlay is switched on so that the shared output also carries the HUD's fill and
		// string lines, which debugHudShowsTheFiguresOfTheFrameBefore reads.
		writeConfig(exampleDir, "rennonex.json", "{\"debugOverlay\": true}");
		exampleFrame = start(exampleDir, Files.readString(EXAMPLE_WORLD));
	}

	private static void writeConfig(Path gameDir, String name, String json) throws Exception {
		// createDirectories does nothing when config already exists, so a second write into the
		// same game directory still works.
		Files.createDirectories(gameDir.resolve("config"));
		Files.writeString(gameDir.resolve("config").resolve(name), json);
	}

	private static JsonObject savedConfig(Path gameDir) throws Exception {
		return JsonParser.parseString(Files.readString(gameDir.resolve("config/rennonex.json"))).getAsJsonObject();
	}

	/**
	 * The child runs with this JVM's own java binary and class path; Knot keeps --gameDir and
	 * --mods for itself and hands every other argument, --world included, to the game in order.
	 */
	private static String start(Path gameDir, String world, String... args) throws Exception {
		Path worldFile = gameDir.resolve("world.txt");
		Files.writeString(worldFile, world);
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.Knot",
				"--gameDir", gameDir.toString(), "--world", worldFile.toString()));
		command.addAll(List.of(args));
		// Merging stderr into stdout puts the logs and any stack trace into the returned text, and
		// so into the failure message.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading to the end of the stream before waitFor drains the pipe while the child writes,
		// so a full pipe cannot stall the child; the bytes are decoded with the platform charset.
		String output = new String(process.getInputStream().readAllBytes());
		// A non-zero exit fails the calling test, with the whole output as its message.
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	@Test
	void firstStartWritesTheDefaultsAndLogsTheStrength() throws Exception {
		// Naming iris in --mods makes the loader report that mod as installed, while no Entity
		// Culling id is given.
		String output = start(this.gameDir, ONLY_PLAYER, "--mods", "iris");

		JsonObject saved = savedConfig(this.gameDir);
		assertEquals("TURBO", saved.get("optimizationStrength").getAsString());
		assertEquals(256.0, saved.get("maxOptimizedDistance").getAsDouble());
		assertFalse(saved.get("debugOverlay").getAsBoolean());
		assertTrue(output.contains("Iris detected"), output);
		assertFalse(output.contains("Entity Culling detected"), output);
		assertTrue(output.contains("RennoNex initialized in performance-first mode with TURBO strength."), output);
		// With the overlay off by default, no fill call is printed at all.
		assertFalse(output.contains("fill"), output);
	}

	@Test
	void legacyConfigIsSanitizedAndMovedToTheNewFile() throws Exception {
		// ULTRA is not an OptimizationStrength constant and 4 is a short distance: the checks
		// below expect TURBO and 16 in the new rennonex.json, with debugOverlay carried over.
		writeConfig(this.gameDir, "entityframeboost.json", "{\"optimizationStrength\": \"ULTRA\", \"maxOptimizedDistance\": 4, \"debugOverlay\": true}");

		String output = start(this.gameDir, ONLY_PLAYER);

		JsonObject saved = savedConfig(this.gameDir);
		assertEquals("TURBO", saved.get("optimizationStrength").getAsString());
		assertEquals(16.0, saved.get("maxOptimizedDistance").getAsDouble());
		assertTrue(saved.get("debugOverlay").getAsBoolean());
		// Mode: Turbo is HUD text, so it appears only because the carried-over debugOverlay is
		// true.
		assertTrue(output.contains("Mode: Turbo"), output);
	}

	@Test
	void eachFrameBeginsInTheManager() throws Exception {
		// HUD strings are printed in quotes, which keeps these checks from matching other log
		// lines.
		assertTrue(exampleFrame.contains("\"Mode: Turbo\""), exampleFrame);
		assertTrue(exampleFrame.contains("\"Nearby entities: 9\""), exampleFrame);
		assertFalse(exampleFrame.contains("\"FPS: 0\""), exampleFrame);

		// The config is written into this test's own directory and the example world is run a
		// second time from it: with enabled false, the mode must be Off and no entity may be
		// reused.
		writeConfig(this.gameDir, "rennonex.json", "{\"enabled\": false, \"debugOverlay\": true}");
		String disabled = start(this.gameDir, Files.readString(EXAMPLE_WORLD));
		assertTrue(disabled.contains("\"Mode: Off\""), disabled);
		assertFalse(disabled.contains("reused"), disabled);
	}

	@Test
	void distantLowPriorityEntitiesReuseTheirState() {
		assertTrue(exampleFrame.contains("animal at (30.00, 64.00, -20.00) reused"), exampleFrame);
		assertTrue(exampleFrame.contains("item at (20.00, 64.00, -40.00) reused"), exampleFrame);
		// Moved by 0.1 a tick for 10 ticks, and drawn two thirds of a tick after the last.
		assertTrue(exampleFrame.contains("animal at (-39.03, 64.00, -30.00) reused"), exampleFrame);
		assertTrue(exampleFrame.contains("animal at (2.00, 64.00, 3.00) fresh"), exampleFrame);
		assertTrue(exampleFrame.contains("player at (10.00, 64.00, 40.00) fresh"), exampleFrame);
		assertTrue(exampleFrame.contains("hostile at (-8.00, 64.00, 30.00) fresh"), exampleFrame);
		// At (200, 64, 300) the distance is about 360.6, beyond the default maximum of 256, so
		// this animal is expected fresh.
		assertTrue(exampleFrame.contains("animal at (200.00, 64.00, 300.00) fresh"), exampleFrame);
	}

	@Test
	void reusedEntitiesAreSimplified() {
		// The reused animal is expected with its shadow zeroed, its name tag gone and its layers
		// skipped, while the one 4 blocks away keeps a shadow of 0.50 with 4 pieces and its name
		// tag.
		assertTrue(exampleFrame.contains("animal at (-39.03, 64.00, -30.00) reused, distance 49.2, shadow 0.00 with 0 pieces, name tag none, fire off, layers skipped"), exampleFrame);
		assertTrue(exampleFrame.contains("animal at (2.00, 64.00, 3.00) fresh, distance 4.0, shadow 0.50 with 4 pieces, name tag \"Daisy\", fire off, layers drawn"), exampleFrame);
	}

	@Test
	void debugHudShowsTheFiguresOfTheFrameBefore() {
		// Counted over the whole output; the HUD's two counter lines must show this same number.
		long reused = exampleFrame.lines().filter(line -> line.contains(" reused,")).count();
		// Only the drawing calls are kept, trimmed, in the order they were printed.
		List<String> hud = exampleFrame.lines().map(String::trim).filter(line -> line.startsWith("fill") || line.startsWith("string")).toList();
		assertEquals(List.of(
				"fill (3, 3)-(179, 102) #96000000",
				"string \"RennoNex\" at (6, 6) #FF7EE787 shadowed width 48"), hud.subList(0, 2));
		// Ten drawing calls in all; the entry at index 2 is not checked.
		assertEquals(10, hud.size());
		assertTrue(hud.get(3).startsWith("string \"Optimized entities: " + reused + "\" at (6, 26) #FFE8F5E9"), hud.toString());
		assertTrue(hud.get(4).startsWith("string \"Skipped animation updates: " + reused + "\" at (6, 36)"), hud.toString());
	}

	@Test
	void savedSettingsReachTheFileAndTheFrames() throws Exception {
		// With cloth-config and modmenu named, --configure opens the config screen and each --edit
		// is typed into the entry of that name.
		String output = start(this.gameDir, ONLY_PLAYER, "--mods", "cloth-config,modmenu", "--configure",
				"--edit", "Optimization Strength=HIGH", "--edit", "Max Optimized Distance=500", "--edit", "Debug Overlay=true");

		// The entry line printed before saving still shows the starting strength.
		assertTrue(output.contains("Optimization Strength: Turbo"), output);
		// 500 is above the field's maximum, so the entry refuses it and the saved distance stays
		// at the default of 256.
		assertTrue(output.contains("Edit Max Optimized Distance=500 refused"), output);
		JsonObject saved = savedConfig(this.gameDir);
		assertEquals("HIGH", saved.get("optimizationStrength").getAsString());
		assertEquals(256.0, saved.get("maxOptimizedDistance").getAsDouble());
		// After saving, the frame runs in the newly saved HIGH mode.
		assertTrue(output.contains("\"Mode: High\""), output);
	}

	@Test
	void withoutClothConfigTheConfigButtonLeadsBack() throws Exception {
		String output = start(this.gameDir, ONLY_PLAYER, "--mods", "modmenu", "--configure", "--edit", "Debug Overlay=true");

		assertTrue(output.contains("The config button led back to the Mods screen."), output);
		// Without cloth-config the edit never reaches a field, so the first-start default of false
		// is what was saved.
		assertFalse(savedConfig(this.gameDir).get("debugOverlay").getAsBoolean());
	}
}
