// Stand-in for Cloth Config's config screen (not the real Cloth Config): shows its entries, takes the
// user's edits by entry name and saves as Cloth does.
package me.shedaniel.clothconfig2.gui;

import java.util.Collection;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ClothConfigScreen extends class_437 {
	private final class_437 parent;
	private final Collection<ConfigCategory> categories;
	private final Runnable savingRunnable;

	public ClothConfigScreen(class_437 parent, class_2561 title, Collection<ConfigCategory> categories, Runnable savingRunnable) {
		super(title);
		this.parent = parent;
		this.categories = categories;
		this.savingRunnable = savingRunnable;
	}

	public void show() {
		System.out.println("Screen: " + this.title);
		for (ConfigCategory category : this.categories) {
			System.out.println("  " + category.name);
			category.entries.forEach(entry -> System.out.println("    " + entry));
		}
	}

	/**
	 * An edit is "Name=value"; a value the field refuses changes nothing.
	 */
	public void edit(String edit) {
		String[] parts = edit.split("=", 2);
		for (ConfigCategory category : this.categories) {
			for (ConfigEntry<?> entry : category.entries) {
				if (entry.name.toString().equals(parts[0])) {
					try {
						entry.type(parts.length > 1 ? parts[1] : "");
						System.out.println("Edit " + edit + ": " + entry);
					} catch (IllegalArgumentException exception) {
						System.out.println("Edit " + edit + " refused: " + exception.getMessage());
					}
					return;
				}
			}
		}
		System.out.println("Edit " + edit + " refused: no such entry");
	}

	/**
	 * Each entry hands its value to its save consumer, then the saving runnable runs and the screen
	 * closes to its parent.
	 */
	public void save() {
		this.categories.forEach(category -> category.entries.forEach(ConfigEntry::save));
		this.savingRunnable.run();
		System.out.println("Saved; back to the " + this.parent.title + " screen.");
	}
}
