// Stand-in for Minecraft's client main class, not the game: builds the client and its level from a
// world file, starts the mods, clicks a mod's config button when asked and runs frames of the level.
package net.minecraft.client.main;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1510;
import net.minecraft.class_1511;
import net.minecraft.class_1528;
import net.minecraft.class_1531;
import net.minecraft.class_1538;
import net.minecraft.class_1541;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class Main {
	/**
	 * A game tick every third frame, the partial tick in between.
	 */
	private static final int FRAMES_PER_TICK = 3;
	private static final Map<String, Supplier<class_1297>> KINDS = Map.ofEntries(
			Map.entry("player", class_1657::new), Map.entry("hostile", class_1588::new), Map.entry("armor_stand", class_1531::new),
			Map.entry("item", class_1542::new), Map.entry("animal", class_1429::new), Map.entry("ageable", class_1296::new),
			Map.entry("living", class_1309::new), Map.entry("ender_dragon", class_1510::new), Map.entry("end_crystal", class_1511::new),
			Map.entry("wither", class_1528::new), Map.entry("lightning_bolt", class_1538::new), Map.entry("tnt", class_1541::new),
			Map.entry("projectile", class_1676::new), Map.entry("entity", class_1297::new));

	private Main() {
	}

	/**
	 * Options: --world FILE, --frames N (default 30), --configure (click the mod's config button),
	 * --edit "Name=value" (typed into the config screen before Save, repeatable).
	 */
	public static void main(String[] args) throws Exception {
		// These options are this program's own and none of the game's launch options are read.
		Path world = Path.of("example/world.txt");
		int frames = 30;
		boolean configure = false;
		List<String> edits = new ArrayList<>();
		for (int index = 0; index < args.length; index++) {
			switch (args[index]) {
				case "--world" -> world = Path.of(args[++index]);
				case "--frames" -> frames = Integer.parseInt(args[++index]);
				case "--configure" -> configure = true;
				case "--edit" -> edits.add(args[++index]);
				default -> throw new IllegalArgumentException("Unknown option " + args[index]);
			}
		}

		class_310 client = new class_310();
		for (ClientModInitializer initializer : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
			initializer.onInitializeClient();
		}

		if (configure) {
			class_437 modsScreen = new class_437(class_2561.method_43470("Mods"));
			class_437 screen = ModMenu.openConfigScreen(modsScreen);
			if (screen instanceof ClothConfigScreen configScreen) {
				configScreen.show();
				edits.forEach(configScreen::edit);
				configScreen.save();
			} else {
				System.out.println("The config button led back to the " + screen.title + " screen.");
			}
		}

		client.field_1687 = new class_638();
		// The level comes from lines of a text file here, where the game loads it from a save or
		// receives it from a server.
		for (String line : Files.readAllLines(world)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				client.field_1687.entities.add(readEntity(line.trim().split("\\s+")));
			}
		}
		client.field_1724 = (class_1657) client.field_1687.entities.get(0);
		client.cameraEntity = client.field_1724;

		class_761 levelRenderer = new class_761();
		class_329 gui = new class_329();
		class_9779 deltaTracker = new class_9779();
		class_4184 camera = new class_4184();
		long start = System.nanoTime();
		for (int frame = 0; frame < frames; frame++) {
			if (frame % FRAMES_PER_TICK == 0) {
				client.field_1687.entities.forEach(class_1297::tick);
			}
			// The partial tick steps through 0, 1/3 and 2/3 by frame count, where the game derives
			// it from elapsed time.
			deltaTracker.partialTick = (frame % FRAMES_PER_TICK) / (float) FRAMES_PER_TICK;
			client.drawn.clear();
			camera.position = client.field_1724.method_5836(deltaTracker.partialTick);
			levelRenderer.renderLevel(new class_9922(), deltaTracker, true, camera, new Matrix4f(), new Matrix4f(), new Matrix4f(), new GpuBufferSlice(), new Vector4f(), true);
			gui.render(new class_332(client.drawn), deltaTracker);
			// FPS is the mean rate since the start, whereas the game counts the frames of each
			// past second.
			client.setFps((int) ((frame + 1) * 1_000_000_000L / Math.max(1L, System.nanoTime() - start)));
		}

		System.out.println("Frame " + frames + " draws:");
		client.drawn.forEach(line -> System.out.println("  " + line));
	}

	/**
	 * A line: kind x y z, then any of yaw=D pitch=D motion=DX,DY,DZ (blocks a tick) name=TEXT fire.
	 */
	private static class_1297 readEntity(String[] tokens) {
		Supplier<class_1297> kind = KINDS.get(tokens[0]);
		if (kind == null) {
			throw new IllegalArgumentException("Unknown entity kind " + tokens[0] + "; one of " + KINDS.keySet());
		}
		class_1297 entity = kind.get();
		entity.type = tokens[0];
		entity.setPosition(Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3]));
		for (int index = 4; index < tokens.length; index++) {
			String[] option = tokens[index].split("=", 2);
			switch (option[0]) {
				case "yaw" -> entity.yaw = Float.parseFloat(option[1]);
				case "pitch" -> entity.pitch = Float.parseFloat(option[1]);
				case "name" -> entity.customName = class_2561.method_43470(option[1]);
				case "fire" -> entity.onFire = true;
				case "motion" -> {
					String[] motion = option[1].split(",");
					entity.motion = new class_243(Double.parseDouble(motion[0]), Double.parseDouble(motion[1]), Double.parseDouble(motion[2]));
				}
				default -> throw new IllegalArgumentException("Unknown entity option " + tokens[index]);
			}
		}
		return entity;
	}
}
