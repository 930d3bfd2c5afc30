/*
 * Turns server packets into client-side effects: it opens a maintenance screen built from packet
 * fields, sets the current hit report from a hit packet, and starts a kill-cam.
 */
package com.renlalix.client;

import military.ArmorSystem;
import military.HitReport;
import military.FuelGuiPacket;
import military.HitMarkerPacket;
import military.KillCamController;
import military.KillCamPacket;
import military.MaintenanceScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    @OnlyIn(Dist.CLIENT)
    public static void handleFuelGui(FuelGuiPacket pkt) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        mc.setScreen(new MaintenanceScreen(
            pkt.vehicleId(), pkt.health(), pkt.maxHealth(),
            pkt.fuel(), pkt.maxFuel(),
            pkt.primaryAmmo(), pkt.maxPrimaryAmmo(),
            pkt.secondaryAmmo(), pkt.maxSecondaryAmmo()));
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleHitMarker(HitMarkerPacket pkt) {
        // hitZoneOrdinal indexes ArmorFace.values() directly, so it must lie between 0 and the
        // enum size minus one, and both sides must share the same constant order.
        ArmorSystem.ArmorFace face = ArmorSystem.ArmorFace.values()[pkt.hitZoneOrdinal()];
        HitReport.setCurrent(new HitReport(
            pkt.penetrated(), pkt.ricocheted(), face,
            pkt.hitX(), pkt.hitY(), pkt.hitZ(),
            pkt.effectiveArmor(), pkt.penetrationPower()));
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleKillCam(KillCamPacket pkt) {
        KillCamController.start(pkt);
    }
}
