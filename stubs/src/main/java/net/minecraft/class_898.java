// Stand-in for Minecraft's EntityRenderDispatcher (class_898), not the game.
package net.minecraft;

import java.util.List;

public class class_898 {
	private final class_897<class_1297, class_10017> entityRenderer = new class_897<>(class_10017::new);
	private final class_922<class_1309, class_10042> livingRenderer = new class_922<>(class_10042::new);
	public class_4184 camera;

	@SuppressWarnings("unchecked")
	private <E extends class_1297> class_897<E, class_10017> rendererFor(E entity) {
		// Picks one of two renderers, living or not, where the game maps each entity type to its
		// own renderer.
		return (class_897<E, class_10017>) (Object) (entity instanceof class_1309 ? this.livingRenderer : this.entityRenderer);
	}

	public <E extends class_1297> class_10017 extractEntity(E entity, float partialTick) {
		return rendererFor(entity).extract(entity, partialTick, this.camera.method_71156());
	}

	public <E extends class_1297> void draw(E entity, class_10017 state, String reuse, List<String> drawn) {
		rendererFor(entity).draw(state, reuse, drawn);
	}
}
