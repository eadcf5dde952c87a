/*
 * Draws SmartEntityDebugOverlay at the end of the HUD's render method, passing on its graphics
 * object.
 */
package com.rennonex.mixin;

import com.rennonex.hud.SmartEntityDebugOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
abstract class GuiMixin {
	/**
	 * Injecting at TAIL puts the overlay on top of everything the method drew before it.
	 */
	@Inject(method = "render", at = @At("TAIL"))
	private void rennonex$renderDebugOverlay(class_332 graphics, class_9779 deltaTracker, CallbackInfo callbackInfo) {
		SmartEntityDebugOverlay.render(graphics);
	}
}
