/*
 * Lets EntityOptimizationManager act on an entity's render state at two points in the renderer.
 * Before finalizeRenderState runs, prepareExtractedState gets the entity and its state. At the
 * head of extractShadow, a state the manager marks as skippable has its shadow extraction
 * cancelled.
 */
package com.rennonex.mixin;

import com.rennonex.optimization.EntityOptimizationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin {
	@Inject(method = "finalizeRenderState", at = @At("HEAD"))
	private void rennonex$prepareVisualPlan(class_1297 entity, class_10017 renderState, CallbackInfo ci) {
		EntityOptimizationManager.prepareExtractedState(entity, renderState);
	}

	@Inject(method = "extractShadow", at = @At("HEAD"), cancellable = true)
	private void rennonex$skipLowPriorityShadowExtraction(class_10017 renderState, class_310 minecraft, class_1937 level, CallbackInfo ci) {
		if (EntityOptimizationManager.shouldSkipShadowExtraction(renderState)) {
			// Both fields are reset before cancelling, so the state does not keep values written
			// by an earlier extraction.
			renderState.field_61822 = 0.0F;
			renderState.field_61823.clear();
			ci.cancel();
		}
	}
}
