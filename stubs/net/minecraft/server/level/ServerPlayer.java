// Stand-in for Minecraft's ServerPlayer: the server's side of a connected player. Messages to it go out
// as ClientboundSystemChatPacket through its connection (see ServerGamePacketListenerImpl.SINK).
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public MinecraftServer getServer() { return serverLevel().getServer(); }
    @Override public void displayClientMessage(Component message, boolean overlay) { connection.send(new ClientboundSystemChatPacket(message, overlay)); }
    @Override public void teleportTo(double x, double y, double z) { connection.teleport(x, y, z, getYRot(), getXRot()); }
    /**
     * Ignores the level argument and keeps the player in its current level, unlike Minecraft,
     * which moves the player into that level when it differs.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        stopRiding();
        connection.teleport(x, y, z, yaw, pitch);
    }
}
