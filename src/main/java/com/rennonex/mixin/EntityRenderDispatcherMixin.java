/*
 * Hooks both ends of extractEntity so EntityOptimizationManager can hand back an entity's earlier
 * render state instead of extracting a new one. At the head, a non-null state from
 * getCachedStateIfSkipping becomes the return value and cancels extraction. At the return, the
 * freshly extracted state goes to cacheExtractedState.
 */
package com.rennonex.mixin;

import com.rennonex.optimization.EntityOptimizationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {
	@Inject(method = "extractEntity", at = @At("HEAD"), cancellable = true)
	private <E extends class_1297> void rennonex$useCachedRenderState(E entity, float tickProgress, CallbackInfoReturnable<class_10017> cir) {
		class_10017 cachedState = EntityOptimizationManager.getCachedStateIfSkipping(entity, tickProgress);
		// A null result means the entity is extracted normally.
		if (cachedState != null) {
			cir.setReturnValue(cachedState);
		}
	}

	@Inject(method = "extractEntity", at = @At("RETURN"))
	private <E extends class_1297> void rennonex$cacheRenderState(E entity, float tickProgress, CallbackInfoReturnable<class_10017> cir) {
		// This runs only on a full extraction, because a cancelled call returns from the head
		// hook.
		EntityOptimizationManager.cacheExtractedState(entity, cir.getReturnValue(), tickProgress);
	}
}
