// Stand-in for Minecraft's ClientGamePacketListener: the client side applying what the server sends.
// The host supplies level() (the ClientLevel) and player() (the LocalPlayer); the defaults do the work.
package net.minecraft.network.protocol.game;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface ClientGamePacketListener {
    Level level();
    Player player();

    default void handleSoundEvent(ClientboundSoundPacket p) {
        level().playLocalSound(p.x(), p.y(), p.z(), p.sound(), p.source(), p.volume(), p.pitch(), false);
    }
    /** As vanilla: count 0 spawns one particle moving by (dist * speed); else count particles spread by gaussian dist. */
    default void handleParticleEvent(ClientboundLevelParticlesPacket p) {
        Level level = level();
        if (p.getCount() == 0) {
            level.addParticle(p.getParticle(), p.getX(), p.getY(), p.getZ(), p.getMaxSpeed() * p.getXDist(), p.getMaxSpeed() * p.getYDist(), p.getMaxSpeed() * p.getZDist());
            return;
        }
        RandomSource r = level.random;
        for (int i = 0; i < p.getCount(); i++) {
            level.addParticle(p.getParticle(), p.getX() + r.nextGaussian() * p.getXDist(), p.getY() + r.nextGaussian() * p.getYDist(),
                    p.getZ() + r.nextGaussian() * p.getZDist(), r.nextGaussian() * p.getMaxSpeed(), r.nextGaussian() * p.getMaxSpeed(), r.nextGaussian() * p.getMaxSpeed());
        }
    }
    default void handleMovePlayer(ClientboundPlayerPositionPacket p) {
        // Only moves and halts the player; Minecraft also applies relative flags and confirms the
        // teleport to the server.
        player().moveTo(p.x(), p.y(), p.z(), p.yRot(), p.xRot());
        player().setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }
    default void handleSystemChat(ClientboundSystemChatPacket p) { player().displayClientMessage(p.content(), p.overlay()); }
    /** Makes the client copy with the type's factory and adds it to the client level. */
    default void handleAddEntity(ClientboundAddEntityPacket p) {
        Entity e = p.type().create(level());
        if (e == null) return;
        e.recreateFromPacket(p);
        level().addFreshEntity(e);
    }
    default void handleEntityEvent(ClientboundEntityEventPacket p) {
        Entity e = level().getEntity(p.entityId());
        if (e != null) e.handleEntityEvent(p.eventId());
    }
}
