// Stand-in for Minecraft's ServerLevel: the server's level. Sounds, particles and entity events reach
// players as packets through each player's connection (ServerGamePacketListenerImpl.SINK is the host hook):
//   playSound(except, ...)  -> ClientboundSoundPacket to each player in hearing range but `except`
//   sendParticles(...)      -> ClientboundLevelParticlesPacket to each player within 32 blocks
//   broadcastEntityEvent    -> ClientboundEntityEventPacket to every player
//   explode(...)            -> damage here, plus an explosion sound and particles to players
// addNewPlayer(p) adds a ServerPlayer to the level and to the server's player list.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { super(false); this.server = server; }
    public ServerLevel() { this(new MinecraftServer()); }

    public MinecraftServer getServer() { return server; }
    public void addNewPlayer(ServerPlayer p) { addFreshEntity(p); server.getPlayerList().add(p); }
    @Override public void onEntityRemoved(Entity e) { super.onEntityRemoved(e); if (e instanceof ServerPlayer p) server.getPlayerList().remove(p); }
    public java.util.List<ServerPlayer> players() { return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList(); }

    private void sendNear(double x, double y, double z, double range, Player except, Packet<?> packet) {
        for (ServerPlayer p : players())
            if (p != except && p.distanceToSqr(x, y, z) <= range * range) p.connection.send(packet);
    }
    @Override public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sendNear(x, y, z, sound.getRange(volume), except, new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
    }
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(particle, false, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count);
        int sent = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) <= 32 * 32) { p.connection.send(packet); sent++; }
        return sent;
    }
    /**
     * Sends to every player in this level, unlike Minecraft, which sends entity events only to the
     * players tracking the entity.
     */
    @Override public void broadcastEntityEvent(Entity e, byte event) {
        ClientboundEntityEventPacket packet = new ClientboundEntityEventPacket(e.getId(), event);
        for (ServerPlayer p : players()) p.connection.send(packet);
    }
    @Override public Explosion explode(Entity source, DamageSource damage, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion e = super.explode(source, damage, x, y, z, radius, interaction);
        // Sends the blast as a separate sound packet and particle packet, unlike Minecraft, which
        // sends one explosion packet from which the client plays both; the emitter choice also
        // looks only at radius and ignores whether the explosion breaks blocks.
        playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4f, (1f + (random.nextFloat() - random.nextFloat()) * 0.2f) * 0.7f);
        sendParticles(radius >= 2 ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION, x, y, z, 1, 0, 0, 0, 1);
        return e;
    }
}
