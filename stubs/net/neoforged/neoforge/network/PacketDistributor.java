// Stand-in for NeoForge's PacketDistributor: sends a payload from the client to the server or from
// the server to one player, through the host's network.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) { host.Network.sendToServer(payload); }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        host.Network.sendToPlayer(player, payload);
    }
}
