/*
 * Handles a maintenance-screen button sent from client to server. The action refills fuel, primary
 * ammunition, secondary ammunition, or all three, each to the vehicle spec's maximum, and the
 * server then answers the sender with a FuelGuiPacket carrying the new figures. On the wire it is
 * the vehicle id as an int plus the action's ordinal in one byte.
 */
package military;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A maintenance screen button, client to server; the server answers with the new figures. */
public record RepairPacket(int vehicleId, RepairAction action) implements CustomPacketPayload {
    /**
     * The wire carries ordinal(), so this order is part of the protocol; appending keeps existing
     * values unchanged.
     */
    public enum RepairAction { REFUEL, RELOAD_PRIMARY, RELOAD_SECONDARY, FULL_REARM }

    public static final Type<RepairPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "repair"));
    public static final StreamCodec<ByteBuf, RepairPacket> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeInt(p.vehicleId()); buf.writeByte(p.action().ordinal()); },
            buf -> new RepairPacket(buf.readInt(), RepairAction.values()[buf.readByte()]));

    @Override
    public Type<RepairPacket> type() { return TYPE; }

    public static void handle(RepairPacket p, IPayloadContext ctx) {
        // An id that names no entity in the sender's level, or an entity that is not an
        // ArmoredVehicle, ends the handler with no change and no reply.
        if (!(ctx.player().level().getEntity(p.vehicleId()) instanceof ArmoredVehicle av)) return;
        VehicleStats spec = av.getSpec();
        RepairAction action = p.action();
        // FULL_REARM passes all three checks, so one packet refuels and reloads both weapons.
        if (action == RepairAction.REFUEL || action == RepairAction.FULL_REARM) av.refuel((float) spec.maxFuel);
        if (action == RepairAction.RELOAD_PRIMARY || action == RepairAction.FULL_REARM) av.refillPrimaryAmmo(spec.maxPrimaryAmmo);
        if (action == RepairAction.RELOAD_SECONDARY || action == RepairAction.FULL_REARM) av.refillSecondaryAmmo(spec.maxSecondaryAmmo);
        if (ctx.player() instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new FuelGuiPacket(av.getId(), av.getHealth(), (float) spec.maxHealth,
                    av.getFuel(), (float) spec.maxFuel, av.getPrimaryAmmo(), spec.maxPrimaryAmmo,
                    av.getSecondaryAmmo(), spec.maxSecondaryAmmo));
        }
    }
}
