/*
 * Sends the ammunition indices chosen with the client's scroll wheel from client to server as
 * three ints, the vehicle id and then the primary and secondary index, 12 bytes. handle stores
 * both indices on the vehicle's weapon manager, and only for a player who is riding that vehicle.
 */
package military;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The ammunition the client's scroll wheel chose, client to server. */
public record WeaponSwitchPacket(int vehicleId, int primaryAmmoIndex, int secondaryAmmoIndex)
        implements CustomPacketPayload {
    public static final Type<WeaponSwitchPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "weapon_switch"));
    public static final StreamCodec<ByteBuf, WeaponSwitchPacket> CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeInt(p.vehicleId()); buf.writeInt(p.primaryAmmoIndex()); buf.writeInt(p.secondaryAmmoIndex()); },
            buf -> new WeaponSwitchPacket(buf.readInt(), buf.readInt(), buf.readInt()));

    @Override
    public Type<WeaponSwitchPacket> type() { return TYPE; }

    public static void handle(WeaponSwitchPacket p, IPayloadContext ctx) {
        if (ctx.player().level().getEntity(p.vehicleId()) instanceof ArmoredVehicle av
                && ctx.player().getVehicle() == av) {
            // Both indices are written exactly as received, so each packet replaces the pair
            // together.
            av.getWeaponManager().primaryAmmoIndex = p.primaryAmmoIndex();
            av.getWeaponManager().secondaryAmmoIndex = p.secondaryAmmoIndex();
        }
    }
}
