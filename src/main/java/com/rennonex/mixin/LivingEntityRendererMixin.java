/*
 * Forces shouldRenderLayers to report false for living-entity render states the manager chooses to
 * skip, so their layer passes do not run. For all other states the original check decides.
 */
package com.rennonex.mixin;

import com.rennonex.optimization.EntityOptimizationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {
	@Inject(method = "shouldRenderLayers", at = @At("HEAD"), cancellable = true)
	private void rennonex$skipLowPriorityLayers(class_10042 renderState, CallbackInfoReturnable<Boolean> cir) {
		if (EntityOptimizationManager.shouldSkipLivingEntityLayers(renderState)) {
			// Setting a return value cancels the original method. Leaving cir untouched lets the
			// original check run.
			cir.setReturnValue(false);
		}
	}
}
