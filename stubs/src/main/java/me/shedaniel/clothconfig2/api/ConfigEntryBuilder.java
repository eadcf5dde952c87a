// Stand-in for Cloth Config's ConfigEntryBuilder (not the real Cloth Config): each field takes the
// text typed into it as Cloth's own field would.
package me.shedaniel.clothconfig2.api;

import java.util.Arrays;

import net.minecraft.class_2561;

public final class ConfigEntryBuilder {
	ConfigEntryBuilder() {
	}

	public FieldBuilder<Boolean> startBooleanToggle(class_2561 name, boolean value) {
		// Cloth Config's boolean toggle flips on a click; this stub takes typed text and accepts
		// only exactly true or false.
		return new FieldBuilder<>(new ConfigEntry<>(name, value, text -> switch (text) {
			case "true" -> true;
			case "false" -> false;
			default -> throw new IllegalArgumentException("not true or false");
		}));
	}

	public <T extends Enum<T>> FieldBuilder<T> startEnumSelector(class_2561 name, Class<T> type, T value) {
		return new FieldBuilder<>(new ConfigEntry<>(name, value, text -> Arrays.stream(type.getEnumConstants())
				.filter(constant -> constant.name().equals(text))
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("not one of " + Arrays.toString(type.getEnumConstants())))));
	}

	public FieldBuilder<Double> startDoubleField(class_2561 name, double value) {
		return new FieldBuilder<>(new ConfigEntry<>(name, value, text -> {
			try {
				return Double.parseDouble(text);
			} catch (NumberFormatException exception) {
				throw new IllegalArgumentException("not a number");
			}
		}));
	}
}
