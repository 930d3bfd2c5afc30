/*
 * Carries a destroyed vehicle's id, the point the camera looks at, the killing shot's recorded
 * trail and the killer's name from server to client, where KillCamController replays them. The
 * wire layout is an int id, three doubles, an int point count followed by that many triples of
 * doubles, and a length-prefixed UTF-8 name. decode checks both lengths against the bytes left
 * before allocating, and handle passes the result to ClientPacketHandlers.handleKillCam.
 */
package military;

import com.renlalix.client.ClientPacketHandlers;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A destroyed vehicle and the recorded trail of the shot that killed it, server to shooter. */
public final class KillCamPacket implements CustomPacketPayload {
    public static final Type<KillCamPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "kill_cam"));
    public static final StreamCodec<ByteBuf, KillCamPacket> CODEC = new StreamCodec<>() {
        @Override
        public KillCamPacket decode(ByteBuf buf) {
            int vId = buf.readInt();

            double camX = buf.readDouble();
            double camY = buf.readDouble();
            double camZ = buf.readDouble();

            int count = buf.readInt();
            // Each point takes 3 * 8 = 24 bytes, so a count the remaining bytes cannot hold is
            // refused; with 100 readable bytes at most 4 points pass, and a negative count is
            // refused before any array is allocated.
            if (count < 0 || count > buf.readableBytes() / (3 * Double.BYTES)) {
                throw new IndexOutOfBoundsException("Invalid point count: " + count);
            }
            double[] px = new double[count];
            double[] py = new double[count];
            double[] pz = new double[count];
            for (int i = 0; i < count; i++) {
                px[i] = buf.readDouble();
                py[i] = buf.readDouble();
                pz[i] = buf.readDouble();
            }

            // Явное чтение UTF-8 байтов
            int byteLen = buf.readInt();
            // The name length gets the same check against the bytes left, so a bad prefix fails
            // here instead of allocating a large array.
            if (byteLen < 0 || byteLen > buf.readableBytes()) {
                throw new IndexOutOfBoundsException("Invalid name length: " + byteLen);
            }
            byte[] bytes = new byte[byteLen];
            buf.readBytes(bytes);
            String name = new String(bytes, StandardCharsets.UTF_8);

            return new KillCamPacket(vId, camX, camY, camZ, count, px, py, pz, name);
        }

        @Override
        public void encode(ByteBuf buf, KillCamPacket packet) {
            buf.writeInt(packet.vehicleId);

            buf.writeDouble(packet.camX);
            buf.writeDouble(packet.camY);
            buf.writeDouble(packet.camZ);

            buf.writeInt(packet.pointCount);
            // encode writes pointCount triples, so each of the three arrays must hold at least
            // pointCount entries.
            for (int i = 0; i < packet.pointCount; i++) {
                buf.writeDouble(packet.pointX[i]);
                buf.writeDouble(packet.pointY[i]);
                buf.writeDouble(packet.pointZ[i]);
            }

            // Явная запись UTF-8 байтов
            byte[] bytes = packet.killerName.getBytes(StandardCharsets.UTF_8);
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
        }
    };

    public final int vehicleId;
    /**
     * KillCamController aims from the current trail point toward this point, so it is where the
     * camera looks, not where it sits.
     */
    public final double camX, camY, camZ;
    public final int pointCount;
    public final double[] pointX, pointY, pointZ;
    public final String killerName;

    public KillCamPacket(int vehicleId, double camX, double camY, double camZ, int pointCount,
                         double[] pointX, double[] pointY, double[] pointZ, String killerName) {
        this.vehicleId = vehicleId;
        this.camX = camX; this.camY = camY; this.camZ = camZ;
        this.pointCount = pointCount;
        // The arrays are stored as passed, without copying, so later changes to them show through
        // this packet.
        this.pointX = pointX; this.pointY = pointY; this.pointZ = pointZ;
        this.killerName = killerName;
    }

    @Override
    public Type<KillCamPacket> type() { return TYPE; }

    public static void handle(KillCamPacket p, IPayloadContext ctx) { ClientPacketHandlers.handleKillCam(p); }
}
