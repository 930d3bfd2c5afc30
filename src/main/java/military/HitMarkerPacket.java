/*
 * Reports one hit on a vehicle from server to client: whether it penetrated or ricocheted, the
 * face index, the hit point, and the armor and penetration figures that decided it, matching the
 * fields of ArmorSystem.HitOutcome. The codec writes two booleans, an int and five doubles, 46
 * bytes, and handle hands the packet to ClientPacketHandlers.handleHitMarker.
 */
package military;

import com.renlalix.client.ClientPacketHandlers;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The outcome of one hit on a vehicle, server to client, for the hit report. */
public record HitMarkerPacket(boolean penetrated, boolean ricocheted, int hitZoneOrdinal,
                              double hitX, double hitY, double hitZ,
                              double effectiveArmor, double penetrationPower) implements CustomPacketPayload {
    /**
     * Registered as renlalix:hit_marker, the id both sides match the payload by.
     */
    public static final Type<HitMarkerPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "hit_marker"));
    public static final StreamCodec<ByteBuf, HitMarkerPacket> CODEC = new StreamCodec<>() {
        @Override
        public HitMarkerPacket decode(ByteBuf buf) {
            // Reads two booleans, one int and five doubles, the same order encode writes them.
            return new HitMarkerPacket(buf.readBoolean(), buf.readBoolean(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
        }

        @Override
        public void encode(ByteBuf buf, HitMarkerPacket packet) {
            buf.writeBoolean(packet.penetrated());
            buf.writeBoolean(packet.ricocheted());
            buf.writeInt(packet.hitZoneOrdinal());
            buf.writeDouble(packet.hitX());
            buf.writeDouble(packet.hitY());
            buf.writeDouble(packet.hitZ());
            // These come from ArmorSystem.calculateHit; for example 600 mm of Abrams front struck
            // 60° off its normal counts as 600 / 0.5 = 1200 mm, against 650 from an APFSDS round
            // at range 0, so the round does not penetrate.
            buf.writeDouble(packet.effectiveArmor());
            buf.writeDouble(packet.penetrationPower());
        }
    };

    @Override
    public Type<HitMarkerPacket> type() { return TYPE; }

    public static void handle(HitMarkerPacket p, IPayloadContext ctx) { ClientPacketHandlers.handleHitMarker(p); }
}
