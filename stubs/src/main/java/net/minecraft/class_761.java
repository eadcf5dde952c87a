// Stand-in for Minecraft's LevelRenderer (class_761), not the game: extracts and draws every entity
// of the level but the camera entity.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.util.IdentityHashMap;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_761 {
	private final class_898 dispatcher = new class_898();
	/**
	 * The state drawn for each entity in the frame before, to tell a reused state from a fresh one.
	 */
	private Map<class_1297, class_10017> previousStates = new IdentityHashMap<>();

	public void renderLevel(class_9922 allocator, class_9779 deltaTracker, boolean renderBlockOutline, class_4184 camera, Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
			Matrix4f frustumMatrix, GpuBufferSlice fogBuffer, Vector4f fogColor, boolean drawSky) {
		class_310 client = class_310.method_1551();
		this.dispatcher.camera = camera;
		Map<class_1297, class_10017> states = new IdentityHashMap<>();
		for (class_1297 entity : client.field_1687.method_18112()) {
			if (entity != client.method_1560()) {
				class_10017 state = this.dispatcher.extractEntity(entity, deltaTracker.method_60637(false));
				this.dispatcher.draw(entity, state, state == this.previousStates.get(entity) ? "reused" : "fresh", client.drawn);
				states.put(entity, state);
			}
		}
		this.previousStates = states;
	}
}
