// Stand-in for Cloth Config's field builders (not the real Cloth Config): keeps what it is given for
// the entry it builds.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public final class FieldBuilder<T> {
	private final ConfigEntry<T> entry;

	FieldBuilder(ConfigEntry<T> entry) {
		this.entry = entry;
	}

	public FieldBuilder<T> setDefaultValue(T defaultValue) {
		this.entry.defaultValue = defaultValue;
		return this;
	}

	public FieldBuilder<T> setTooltip(class_2561 tooltip) {
		this.entry.tooltip = tooltip;
		return this;
	}

	public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
		this.entry.saveConsumer = saveConsumer;
		return this;
	}

	public FieldBuilder<T> setEnumNameProvider(Function<Enum<?>, class_2561> nameProvider) {
		this.entry.nameProvider = nameProvider;
		return this;
	}

	public FieldBuilder<T> setMin(T min) {
		this.entry.min = min;
		return this;
	}

	public FieldBuilder<T> setMax(T max) {
		this.entry.max = max;
		return this;
	}

	public ConfigEntry<T> build() {
		return this.entry;
	}
}
