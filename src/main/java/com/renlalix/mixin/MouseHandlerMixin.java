/*
 * While the local player rides an ArmoredVehicle whose spec has usesPlayerRotation false, this
 * injection runs first in turnPlayer, turns the pending mouse delta into a scaled camera offset in
 * CameraState, and cancels the original turn. With no player, no level, another vehicle or a
 * rotation-using spec, it returns early and vanilla turning runs unchanged.
 */
package com.renlalix.mixin;

import military.ArmoredVehicle;
import military.CameraState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void onTurnPlayer(CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        Entity vehicle = mc.player.getVehicle();
        if (!(vehicle instanceof ArmoredVehicle av)) return;
        if (av.getSpec().usesPlayerRotation) return;

        // Mouse movement goes into a camera offset instead of turning the player
        double sensitivity = mc.options.sensitivity().get();
        // Sensitivity curve: f = s * 0.6 + 0.2, then f cubed times 0.15; for example s = 0.5 gives
        // f = 0.5, f³ = 0.125 and a factor of 0.01875.
        double f = sensitivity * 0.6 + 0.2;
        double mouseSensitivity = f * f * f * 0.15;

        // The offsets are overwritten on each call, not added, so CameraState holds only this
        // frame's scaled delta.
        CameraState.offsetX = accumulatedDX * mouseSensitivity;
        CameraState.offsetY = accumulatedDY * mouseSensitivity;
        CameraState.active = true;

        // Reset accumulated so the player doesn't rotate
        accumulatedDX = 0;
        accumulatedDY = 0;
        // Cancelling at HEAD skips the rest of turnPlayer, so the zeroed deltas are not applied to
        // the player's rotation.
        ci.cancel();
    }
}
