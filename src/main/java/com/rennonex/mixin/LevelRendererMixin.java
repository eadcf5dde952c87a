/*
 * Signals the start of each world render to EntityOptimizationManager. It calls beginWorldFrame at
 * the head of renderLevel with the camera and a tick-progress value from the delta tracker. Only
 * those two arguments are used.
 */
package com.rennonex.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.rennonex.optimization.EntityOptimizationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
abstract class LevelRendererMixin {
	@Inject(method = "renderLevel", at = @At("HEAD"))
	private void rennonex$beginWorldFrame(class_9922 resourceAllocator, class_9779 deltaTracker, boolean renderBlockOutline, class_4184 camera, Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
			Matrix4f frustumMatrix, GpuBufferSlice fogBuffer, Vector4f fogColor, boolean drawSky, CallbackInfo callbackInfo) {
		// The float from method_60637(false) is passed as the frame's tick progress.
		EntityOptimizationManager.beginWorldFrame(camera, deltaTracker.method_60637(false));
	}
}
