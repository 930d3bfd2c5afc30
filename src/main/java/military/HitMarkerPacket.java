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
    public static final Type<HitMarkerPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "hit_marker"));
    public static final StreamCodec<ByteBuf, HitMarkerPacket> CODEC = new HitMarkerPacket$1();

    @Override
    public Type<HitMarkerPacket> type() { return TYPE; }

    public static void handle(HitMarkerPacket p, IPayloadContext ctx) { ClientPacketHandlers.handleHitMarker(p); }
}
