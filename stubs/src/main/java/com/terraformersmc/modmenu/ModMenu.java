// Stand-in for Mod Menu (not the real Mod Menu): what a click on a mod's config button does.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

public final class ModMenu {
	private ModMenu() {
	}

	/**
	 * Returns the screen that the mod's config screen factory gives for the current screen.
	 */
	public static class_437 openConfigScreen(class_437 parent) throws ReflectiveOperationException {
		ModMenuApi entrypoint = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		return entrypoint.getModConfigScreenFactory().create(parent);
	}
}
