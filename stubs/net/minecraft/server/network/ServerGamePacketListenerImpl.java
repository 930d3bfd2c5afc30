// Stand-in for Minecraft's ServerGamePacketListenerImpl: a server player's connection.
// send(packet) hands the packet to the static hook SINK (set by the host), which delivers it to the
// client, where packet.handle(ClientGamePacketListener) applies it.
package net.minecraft.server.network;

import java.util.function.BiConsumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** Host hook: receives every packet sent to a player. Until set, packets are dropped. */
    public static BiConsumer<ServerPlayer, Packet<?>> SINK = (p, packet) -> {};
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
    public void send(Packet<?> packet) { SINK.accept(player, packet); }
    /** Moves the player here and tells its client (ClientboundPlayerPositionPacket). */
    public void teleport(double x, double y, double z, float yaw, float pitch) {
        // Unlike Minecraft, this keeps no teleport id awaiting the client's confirmation.
        player.moveTo(x, y, z, yaw, pitch);
        send(new ClientboundPlayerPositionPacket(x, y, z, yaw, pitch));
    }
}
