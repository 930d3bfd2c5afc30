/*
 * Registers the mod's six custom payloads with NeoForge under protocol version "1", each with its
 * codec and static handler. It also wraps PacketDistributor so callers can send a payload to the
 * server in one call.
 */
package military;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register under this same version string.
        PayloadRegistrar registrar = event.registrar("1");
        // Three server-bound payloads: each is decoded with its CODEC and passed to its own static
        // handle method.
        registrar.playToServer(VehicleControlPacket.TYPE, VehicleControlPacket.CODEC,
                (p, ctx) -> VehicleControlPacket.handle(p, ctx));
        registrar.playToServer(RepairPacket.TYPE, RepairPacket.CODEC,
                (p, ctx) -> RepairPacket.handle(p, ctx));
        registrar.playToServer(WeaponSwitchPacket.TYPE, WeaponSwitchPacket.CODEC,
                (p, ctx) -> WeaponSwitchPacket.handle(p, ctx));
        // Payloads registered through the optional registrar may be missing on the other side
        // without blocking the connection. This covers the three client-bound ones registered
        // next.
        PayloadRegistrar optionalRegistrar = registrar.optional();
        optionalRegistrar.playToClient(FuelGuiPacket.TYPE, FuelGuiPacket.CODEC,
                (p, ctx) -> FuelGuiPacket.handle(p, ctx));
        optionalRegistrar.playToClient(HitMarkerPacket.TYPE, HitMarkerPacket.CODEC,
                (p, ctx) -> HitMarkerPacket.handle(p, ctx));
        optionalRegistrar.playToClient(KillCamPacket.TYPE, KillCamPacket.CODEC,
                (p, ctx) -> KillCamPacket.handle(p, ctx));
    }

    public static void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }
}
