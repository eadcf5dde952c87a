// Stand-in for Cloth Config's config list entries (not the real Cloth Config): a field holding its
// current value until Save hands it to the save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public final class ConfigEntry<T> {
	public final class_2561 name;
	T defaultValue;
	class_2561 tooltip;
	Consumer<T> saveConsumer = value -> {
	};
	Function<Enum<?>, class_2561> nameProvider;
	T min;
	T max;
	private T value;
	private final Function<String, T> parser;

	ConfigEntry(class_2561 name, T value, Function<String, T> parser) {
		this.name = name;
		this.value = value;
		this.parser = parser;
	}

	/**
	 * Takes the typed text, or throws IllegalArgumentException saying why the field refuses it.
	 */
	@SuppressWarnings("unchecked")
	public void type(String text) {
		T parsed = this.parser.apply(text);
		if (this.min != null && ((Comparable<T>) parsed).compareTo(this.min) < 0 || this.max != null && ((Comparable<T>) parsed).compareTo(this.max) > 0) {
			throw new IllegalArgumentException("outside " + this.min + " to " + this.max);
		}
		this.value = parsed;
	}

	public void save() {
		this.saveConsumer.accept(this.value);
	}

	private String display(T value) {
		return this.nameProvider != null ? this.nameProvider.apply((Enum<?>) value).toString() : String.valueOf(value);
	}

	@Override
	public String toString() {
		return this.name + ": " + display(this.value) + " (default " + display(this.defaultValue) + ") - " + this.tooltip;
	}
}
