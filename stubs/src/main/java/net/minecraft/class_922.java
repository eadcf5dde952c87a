// Stand-in for Minecraft's LivingEntityRenderer (class_922), not the game: draws the layers only when
// shouldRenderLayers says so.
package net.minecraft;

import java.util.List;
import java.util.function.Supplier;

public class class_922<T extends class_1309, S extends class_10042> extends class_897<T, S> {
	public class_922(Supplier<S> stateFactory) {
		super(stateFactory);
	}

	public boolean shouldRenderLayers(S state) {
		return true;
	}

	@Override
	public void draw(S state, String reuse, List<String> drawn) {
		super.draw(state, reuse, drawn);
		drawn.set(drawn.size() - 1, drawn.get(drawn.size() - 1) + (shouldRenderLayers(state) ? ", layers drawn" : ", layers skipped"));
	}
}
