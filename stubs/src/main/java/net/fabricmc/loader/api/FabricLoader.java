// Stand-in for Fabric Loader's FabricLoader (not the real Fabric Loader): finds the mods by the
// fabric.mod.json files on the classpath and creates their entrypoints in the game's class loader.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final List<JsonObject> mods = new ArrayList<>();
	private final Set<String> loadedIds = new HashSet<>();
	private Path gameDir = Path.of("run");

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads every fabric.mod.json on the classpath; the other installed mods are named by id.
	 * Returns the mixin configurations of the mods found.
	 */
	public List<String> load(Path gameDir, Collection<String> otherMods) throws IOException {
		this.gameDir = gameDir;
		this.loadedIds.addAll(otherMods);
		List<String> mixinConfigs = new ArrayList<>();
		for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
				this.mods.add(mod);
				this.loadedIds.add(mod.get("id").getAsString());
				if (mod.has("mixins")) {
					mod.getAsJsonArray("mixins").forEach(config -> mixinConfigs.add(config.getAsString()));
				}
			}
		}
		return mixinConfigs;
	}

	public Path getConfigDir() {
		return this.gameDir.resolve("config");
	}

	public boolean isModLoaded(String id) {
		return this.loadedIds.contains(id);
	}

	/**
	 * Creates the entrypoints of the given key in the game's class loader, the thread's context loader.
	 */
	public <T> List<T> getEntrypoints(String key, Class<T> type) throws ReflectiveOperationException {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : this.mods) {
			JsonObject declared = mod.getAsJsonObject("entrypoints");
			if (declared != null && declared.has(key)) {
				for (JsonElement name : declared.getAsJsonArray(key)) {
					Class<?> entrypoint = Class.forName(name.getAsString(), true, Thread.currentThread().getContextClassLoader());
					entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
				}
			}
		}
		return entrypoints;
	}
}
