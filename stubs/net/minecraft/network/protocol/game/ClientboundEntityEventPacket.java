// Stand-in for Minecraft's ClientboundEntityEventPacket: a one-byte event for an entity's client copy.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundEntityEventPacket(int entityId, byte eventId) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener l) { l.handleEntityEvent(this); }
}
