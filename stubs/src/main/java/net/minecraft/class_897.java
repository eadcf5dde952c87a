// Stand-in for Minecraft's EntityRenderer (class_897), not the game: extracts an entity's render
// state and draws it as a line of the frame.
package net.minecraft;

import java.util.List;
import java.util.function.Supplier;

public class class_897<T extends class_1297, S extends class_10017> {
	private static final float SHADOW_RADIUS = 0.5F;
	private final Supplier<S> stateFactory;

	public class_897(Supplier<S> stateFactory) {
		this.stateFactory = stateFactory;
	}

	public S extract(T entity, float partialTick, class_243 cameraPosition) {
		S state = this.stateFactory.get();
		state.type = entity.type;
		state.field_53325 = entity.field_6038 + (entity.method_23317() - entity.field_6038) * partialTick;
		state.field_53326 = entity.field_5971 + (entity.method_23318() - entity.field_5971) * partialTick;
		state.field_53327 = entity.field_5989 + (entity.method_23321() - entity.field_5989) * partialTick;
		state.field_53332 = cameraPosition.method_1020(new class_243(state.field_53325, state.field_53326, state.field_53327)).method_1027();
		if (entity.customName != null) {
			state.field_53337 = entity.customName;
			state.field_53338 = new class_243(0.0, entity.method_5751() + 0.5, 0.0);
		}
		state.field_53335 = entity.onFire;
		// Every entity gets radius 0.5 here, whereas the game's renderers each set their own
		// shadow radius.
		state.field_61822 = SHADOW_RADIUS;
		finalizeRenderState(entity, state);
		return state;
	}

	public void finalizeRenderState(T entity, S state) {
		if (state.field_61822 > 0.0F) {
			class_310 client = class_310.method_1551();
			extractShadow(state, client, client.field_1687);
		}
	}

	/**
	 * Client and level are ignored: each column in the radius becomes a piece below the feet,
	 * where the game looks up the blocks.
	 */
	public void extractShadow(S state, class_310 client, class_1937 level) {
		state.field_61823.clear();
		double radius = state.field_61822;
		for (int x = (int) Math.floor(state.field_53325 - radius); x <= (int) Math.floor(state.field_53325 + radius); x++) {
			for (int z = (int) Math.floor(state.field_53327 - radius); z <= (int) Math.floor(state.field_53327 + radius); z++) {
				state.field_61823.add(new class_243(x, Math.floor(state.field_53326) - 1.0, z));
			}
		}
	}

	public void draw(S state, String reuse, List<String> drawn) {
		drawn.add(String.format("%s at (%.2f, %.2f, %.2f) %s, distance %.1f, shadow %.2f with %d pieces, name tag %s, fire %s",
				state.type, state.field_53325, state.field_53326, state.field_53327, reuse, Math.sqrt(state.field_53332),
				state.field_61822, state.field_61823.size(), state.field_53337 == null ? "none" : "\"" + state.field_53337 + "\"",
				state.field_53335 ? "on" : "off"));
	}
}
