/*
 * Supplies Mod Menu's config button. When Cloth Config is loaded and the factory class resolves,
 * the button opens the Cloth screen, which is created by reflection. Otherwise the factory simply
 * returns the parent screen. This class names ClothConfigScreenFactory only as a string, never as
 * a direct type reference.
 */
package com.rennonex.compat;

import com.rennonex.RennoNex;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		if (FabricLoader.getInstance().isModLoaded("cloth-config") && hasClothConfigScreen()) {
			return ModMenuIntegration::createClothConfigScreen;
		}

		return parent -> parent;
	}

	private static boolean hasClothConfigScreen() {
		try {
			// Passing false checks that the class can be found without running its static
			// initialization.
			Class.forName("com.rennonex.compat.ClothConfigScreenFactory", false, ModMenuIntegration.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException exception) {
			return false;
		}
	}

	private static class_437 createClothConfigScreen(class_437 parent) {
		try {
			Class<?> factoryClass = Class.forName("com.rennonex.compat.ClothConfigScreenFactory");
			Method createMethod = factoryClass.getMethod("create", class_437.class);
			Object screen = createMethod.invoke(null, parent);
			// A result that is not a screen also falls back to parent.
			return screen instanceof class_437 configScreen ? configScreen : parent;
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
			RennoNex.LOGGER.warn("Unable to open RennoNex Cloth Config screen.", exception);
			return parent;
		}
	}
}
