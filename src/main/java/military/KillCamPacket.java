package military;

import com.renlalix.client.ClientPacketHandlers;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A destroyed vehicle and the recorded trail of the shot that killed it, server to shooter. */
public final class KillCamPacket implements CustomPacketPayload {
    public static final Type<KillCamPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "kill_cam"));
    public static final StreamCodec<ByteBuf, KillCamPacket> CODEC = new KillCamPacket$1();

    public final int vehicleId;
    public final double camX, camY, camZ;
    public final int pointCount;
    public final double[] pointX, pointY, pointZ;
    public final String killerName;

    public KillCamPacket(int vehicleId, double camX, double camY, double camZ, int pointCount,
                         double[] pointX, double[] pointY, double[] pointZ, String killerName) {
        this.vehicleId = vehicleId;
        this.camX = camX; this.camY = camY; this.camZ = camZ;
        this.pointCount = pointCount;
        this.pointX = pointX; this.pointY = pointY; this.pointZ = pointZ;
        this.killerName = killerName;
    }

    @Override
    public Type<KillCamPacket> type() { return TYPE; }

    public static void handle(KillCamPacket p, IPayloadContext ctx) { ClientPacketHandlers.handleKillCam(p); }
}
