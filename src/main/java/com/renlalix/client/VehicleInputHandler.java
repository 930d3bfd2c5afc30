/*
 * Each client tick, this reads the seated player's keys and mouse and turns them into aim,
 * movement and toggle input for the ridden ArmoredVehicle. That input is partly applied locally
 * and sent to the server in one VehicleControlPacket. Static fields carry previous key states,
 * last look angles and a dismount counter between ticks, and the dismounted branch clears them.
 * Mouse scrolling picks the ammo type in the current weapon slot. After each client level tick,
 * the vehicle's passengers are updated.
 */
package com.renlalix.client;

import com.renlalix.core.RenlaLix;
import com.mojang.blaze3d.platform.InputConstants;

import military.ArmoredVehicle;
import military.CameraShake;
import military.CameraState;
import military.MaintenanceScreen;
import military.NetworkHandler;
import military.VehicleControlPacket;
import military.WeaponSwitchPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = RenlaLix.MODID, value = Dist.CLIENT)
public class VehicleInputHandler {
    private static KeyMapping hoverKey = new KeyMapping("key.renlalix.hover", InputConstants.KEY_SPACE, "key.categories.renlalix");
    private static KeyMapping weapon2Key = new KeyMapping("key.renlalix.weapon2", InputConstants.KEY_G, "key.categories.renlalix");
    private static KeyMapping flareKey = new KeyMapping("key.renlalix.flare", InputConstants.KEY_V, "key.categories.renlalix");
    private static KeyMapping fuelMenuKey = new KeyMapping("key.renlalix.fuel_menu", InputConstants.KEY_F, "key.categories.renlalix");
    private static KeyMapping engineKey = new KeyMapping("key.renlalix.engine", InputConstants.KEY_Y, "key.categories.renlalix");
    private static KeyMapping brakeKey = new KeyMapping("key.renlalix.brake", InputConstants.KEY_B, "key.categories.renlalix");
    private static KeyMapping cameraModeKey = new KeyMapping("key.renlalix.camera_mode", InputConstants.KEY_C, "key.categories.renlalix");
    private static KeyMapping dismountAirKey = new KeyMapping("key.renlalix.dismount_air", InputConstants.KEY_LALT, "key.categories.renlalix");
    /**
     * These are the previous-tick isDown states, so a toggle fires on the tick a key goes down and
     * not on every tick it stays held.
     */
    private static boolean hoverWasDown = false;
    private static boolean engineWasDown = false;
    private static boolean cameraModeWasDown = false;
    /**
     * Counts the ticks the dismount key has been held, capped at 15; getDismountCharge reads it.
     */
    private static int dismountTicks = 0;
    private static boolean attackWasDown = false;
    /**
     * Holds the look angles from the previous seated tick in mouse-locked mode; NaN means there is
     * no baseline yet, so the first tick yields zero aim delta.
     */
    private static float lastYaw = Float.NaN;
    private static float lastPitch = Float.NaN;

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent evt) {
        evt.register(hoverKey);
        evt.register(weapon2Key);
        evt.register(flareKey);
        evt.register(fuelMenuKey);
        evt.register(engineKey);
        evt.register(brakeKey);
        evt.register(cameraModeKey);
        evt.register(dismountAirKey);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post evt) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // Only the client-side tick of the local player is handled; ticks of other players are
        // ignored.
        if (!evt.getEntity().level().isClientSide) return;
        if (evt.getEntity() != mc.player) return;

        // === SEATED ===
        var vehicle = mc.player.getVehicle();
        if (vehicle instanceof ArmoredVehicle armored) {
            // A spec with mouseAimLocked selects mouse-locked mode, where the driver's own look
            // rotation drives aim. Otherwise mouse-aim mode reads the camera offset, and the
            // vehicle drives the player's rotation.
            boolean mouseAim = !armored.getSpec().mouseAimLocked;

            // Aim deltas
            float aimYaw = 0;
            float aimPitch = 0;

            if (mouseAim && CameraState.active) {
                // Mouse-aim: camera offset
                aimYaw = (float) CameraState.offsetX;
                aimPitch = (float) CameraState.offsetY;
            } else {
                // Mouse-locked mode: compute DELTA from driver's actual look
                if (!mouseAim) {
                    float currentYaw = mc.player.getYRot();
                    float currentPitch = mc.player.getXRot();

                    // The yaw delta is wrapped into -180..180 so that crossing the seam counts as
                    // a small turn: last -179 and current 179 give 358, which wraps to -2. Pitch
                    // is not wrapped.
                    if (!Float.isNaN(lastYaw)) {
                        aimYaw = currentYaw - lastYaw;
                        while (aimYaw > 180) aimYaw -= 360;
                        while (aimYaw < -180) aimYaw += 360;
                        aimPitch = currentPitch - lastPitch;
                    }
                    lastYaw = currentYaw;
                    lastPitch = currentPitch;
                }
            }
            // Runs on every seated tick after the offsets are read, in both modes.
            CameraState.reset();

            // Apply aim on the client
            if (mouseAim && armored.isEngineOn()) {
                // Aim is applied locally only with mouse aim and a running engine. The third
                // argument scales 90 by traverseSpeed, so 1.5 gives 135.
                armored.applyAim(aimYaw, aimPitch, 90.0f * (float) armored.getSpec().traverseSpeed, 60.0f);
            }

            if (mouseAim) {
                // In mouse-aim mode the player's rotation is copied from the vehicle, so the view
                // follows the aimed vehicle rather than the raw mouse.
                mc.player.setYRot(armored.getYRot());
                mc.player.setXRot(armored.getPitch());
            }

            // Movement keys
            boolean fwd = mc.options.keyUp.isDown();
            boolean back = mc.options.keyDown.isDown();
            // A/D = strafing only, NO rotation
            boolean strafeLeft = mc.options.keyLeft.isDown();
            boolean strafeRight = mc.options.keyRight.isDown();
            boolean fire = mc.options.keyAttack.isDown();

            // A/D = horizontal thrusters while the engine is on
            if (mouseAim && armored.isEngineOn()) {
                armored.setStrafe(strafeLeft, strafeRight);
                armored.updateRoll();
            }

            // Hover-dismount: dismount key held for 15 ticks
            boolean dismount = false;
            boolean brake = false;
            if (mouseAim) {
                boolean altDown = dismountAirKey.isDown();
                // The counter rises while the key is held and drops to 0 on release, so
                // dismounting needs 15 consecutive held ticks. In this mode Shift brakes instead
                // of dismounting.
                dismountTicks = altDown ? Math.min(dismountTicks + 1, 15) : 0;
                dismount = dismountTicks >= 15;
                brake = mc.options.keyShift.isDown(); // Shift = brake
            } else {
                // In mouse-locked mode Shift dismounts at once, and the hold counter stays at 0.
                dismount = mc.options.keyShift.isDown();
                dismountTicks = 0;
            }

            // Shoot — detect click
            boolean shootDown = mc.options.keyAttack.isDown();
            // Sound and shake play only on the tick the attack key goes down with the engine on.
            // The secondary weapon shakes only when its cooldown is 0, and its shake is twice the
            // primary's.
            if (armored.isEngineOn() && shootDown && !attackWasDown) {
                // Add subtle camera shake per shot
                var wm = armored.getWeaponManager();
                wm.playFireSound();
                int slot = armored.getWeaponSlot();
                if (slot == 0) CameraShake.addShake(0.6f); // primary shot
                else if (wm.secondaryCooldown == 0) CameraShake.addShake(1.2f); // secondary/cannon
            }
            attackWasDown = shootDown;

            // Hover and engine toggle on key press
            boolean spaceDown = hoverKey.isDown();
            boolean yDown = engineKey.isDown();
            boolean hoverToggle = spaceDown && !hoverWasDown;
            boolean engineToggle = yDown && !engineWasDown;
            hoverWasDown = spaceDown;
            engineWasDown = yDown;
            // consumeClick drains queued presses, so each press of these keys counts once.
            boolean weapon2Click = weapon2Key.consumeClick();
            boolean flareClick = flareKey.consumeClick();

            // Brake = brake key or Shift
            boolean brakeDown = brakeKey.isDown() || brake;

            // Camera mode key cycles view modes
            boolean cameraToggle = cameraModeKey.isDown() && !cameraModeWasDown;
            cameraModeWasDown = cameraModeKey.isDown();
            if (cameraToggle) {
                var settings = armored.getVehicleSettings();
                settings.previousMode = settings.mode; // save previous
                // Cycles 0, 1, 2 and back to 0, remembering the mode it left.
                settings.mode = (settings.mode + 1) % 3; // cycle: 0 → 1 → 2 → 0
                // NVG effect via client
                var player = net.minecraft.client.Minecraft.getInstance().player;
                if (player != null) {
                    // Remove old night vision from previous mode (only timed ones)
                    if (settings.mode == 0 && settings.previousMode != 0) {
                        var oldNvg = player.getEffect(MobEffects.NIGHT_VISION);
                        if (oldNvg != null && oldNvg.getDuration() > 0 && oldNvg.getDuration() < 500)
                            player.removeEffect(MobEffects.NIGHT_VISION);
                    }
                    // Apply night vision in modes 1 and 2
                    if (settings.mode == 1 || settings.mode == 2) {
                        var currentNvg = player.getEffect(MobEffects.NIGHT_VISION);
                        // Adds 250 ticks of ambient night vision with hidden particles, unless an
                        // effect with 500 or more ticks is already running.
                        if (currentNvg == null || currentNvg.getDuration() < 500)
                            player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                MobEffects.NIGHT_VISION, 250, 0, true, false));
                    }
                }
            }

            // Send — camera look direction for turret auto-aim
            Vec3 lookVec = mc.player.getViewVector(1.0f).normalize();
            // One packet per seated tick carries the held movement keys, the aim deltas, the
            // toggle edges, the raw held attack state and the normalized look vector.
            NetworkHandler.sendToServer(new VehicleControlPacket(
                armored.getId(), fwd, back, strafeLeft, strafeRight, aimYaw, aimPitch,
                hoverToggle, false, weapon2Click, false,
                false, flareClick, false, dismount, engineToggle,
                fire, brakeDown, lookVec.x, lookVec.y, lookVec.z));

            // Fuel menu key = maintenance screen
            if (fuelMenuKey.consumeClick()) {
                var spec = armored.getSpec();
                // The screen opening is queued through mc.execute. It uses the vehicle's locally
                // known health, fuel and ammo, with maxima taken from its spec.
                mc.execute(() -> {
                    mc.setScreen(new MaintenanceScreen(
                        armored.getId(), armored.getHealth(), (float) spec.maxHealth,
                        armored.getFuel(), (float) spec.maxFuel,
                        armored.getPrimaryAmmo(), spec.maxPrimaryAmmo,
                        armored.getSecondaryAmmo(), spec.maxSecondaryAmmo));
                });
            }
            return;
        }

        // === DISMOUNTED ===
        CameraShake.resetShake();
        hoverWasDown = false;
        engineWasDown = false;
        cameraModeWasDown = false;
        lastYaw = Float.NaN;
        lastPitch = Float.NaN;
        dismountTicks = 0;
        CameraState.reset();
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent evt) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (!mc.level.isClientSide) return;
        var vehicle = mc.player.getVehicle();
        if (!(vehicle instanceof ArmoredVehicle armored)) return;

        // Scroll wheel switches ammo in current weapon slot
        var wm = armored.getWeaponManager();
        int scroll = evt.getScrollDeltaY() > 0 ? 1 : -1;
        int slot = armored.getWeaponSlot();
        if (slot == 0) {
            // With no ammo types in the slot, the handler returns before cancelling, so the scroll
            // reaches normal handling.
            if (wm.primaryAmmo.isEmpty()) return;
            if (!wm.primaryAmmo.isEmpty()) {
                int size = wm.primaryAmmo.size();
                // Adding size before the modulo keeps the index non-negative: index 0, size 3 and
                // scroll -1 give (0 - 1 + 3) % 3 = 2. With size 1, scroll % size is 0, so the
                // index stays put.
                wm.primaryAmmoIndex = (wm.primaryAmmoIndex + scroll % size + size) % size;
            }
        } else {
            if (wm.secondaryAmmo.isEmpty()) return;
            if (!wm.secondaryAmmo.isEmpty()) {
                int size = wm.secondaryAmmo.size();
                wm.secondaryAmmoIndex = (wm.secondaryAmmoIndex + scroll % size + size) % size;
            }
        }

        // Send ammo selection to server
        NetworkHandler.sendToServer(new WeaponSwitchPacket(
            armored.getId(), wm.primaryAmmoIndex, wm.secondaryAmmoIndex));

        evt.setCanceled(true); // cancel hotbar scroll
    }

    public static float getDismountCharge() {
        // Gives a linear fraction of the 15-tick hold; for example, 6 ticks gives 0.4.
        return dismountTicks <= 0 ? 0 : Math.min(1, dismountTicks / 15f);
    }

    @SubscribeEvent
    public static void onPostLevelTick(LevelTickEvent.Post evt) {
        if (!evt.getLevel().isClientSide()) return;
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null) return;
        var vehicle = mc.player.getVehicle();
        if (vehicle instanceof ArmoredVehicle armored) {
            // Update passenger positions after the level tick
            armored.updatePassengers();
        }
    }
}
