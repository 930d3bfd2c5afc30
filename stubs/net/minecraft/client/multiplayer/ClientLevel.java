// Stand-in for Minecraft's ClientLevel: the client's copy of the world; it plays sounds and shows particles.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Map<String, Integer> particles = new TreeMap<>();

    public ClientLevel() { super(true); }

    public List<Entity> entitiesForRendering() { return getAllEntities(); }

    /** On the client only the local player's own sounds play here (others come from the server). */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except != null && except == Minecraft.getInstance().player) playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }

    /** Plays a sound at a place; with distanceDelay, far sounds start later (sound travels 40 blocks a second). */
    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft mc = Minecraft.getInstance();
        SimpleSoundInstance instance = new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z);
        if (distanceDelay && mc.player != null) {
            double dist = Math.sqrt(mc.player.distanceToSqr(x, y, z));
            if (dist > 10) instance.setDelay((int) (dist / 40.0 * 20.0));
        }
        mc.getSoundManager().play(instance);
    }

    /** Particles are counted by type until the host drains them. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Unlike Minecraft, no particle is spawned or drawn; only its type is counted.
        particles.merge(String.valueOf(particle.getType()), 1, Integer::sum);
    }

    public Map<String, Integer> drainParticles() {
        Map<String, Integer> out = new TreeMap<>(particles);
        particles.clear();
        return out;
    }
}
