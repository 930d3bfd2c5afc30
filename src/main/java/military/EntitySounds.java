/*
 * Keeps at most one looping FollowingSound per vehicle UUID in a static map and starts, retargets
 * or stops it each time playLoop reports the vehicle's state. When the same event is still
 * playing, a call only moves the sound and sets a new target volume; the sound's own tick then
 * eases toward it, so the loop never restarts. stopLoop removes a plane's entry and stops it.
 */
package military;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side looping sounds for vehicles.
 */
@OnlyIn(Dist.CLIENT)
public final class EntitySounds {

    /**
     * Keyed by entity UUID; a sound that stops itself in tick stays here until the next call,
     * where isStopped makes it be replaced or removed.
     */
    private static final Map<UUID, FollowingSound> activeSounds = new HashMap<>();

    // Starts, updates or stops the looping sound of a vehicle
    public static void playLoop(ArmoredVehicle entity, SoundEvent sound, float volume, float pitch, boolean hasUser) {
        UUID id = entity.getUUID();
        Minecraft mc = Minecraft.getInstance();
        FollowingSound existing = activeSounds.get(id);

        if (hasUser && sound != null) {
            // Start or update existing sound
            if (existing != null && !existing.isStopped() && existing.soundEvent.equals(sound)) {
                existing.follow(entity);
                existing.targetVolume = volume;
                return;
            }
            // A different event replaces the old loop, which is stopped first so two loops never
            // overlap under one key.
            if (existing != null && !existing.isStopped()) {
                mc.getSoundManager().stop(existing);
            }
            FollowingSound newSound = new FollowingSound(sound, entity, volume, pitch);
            activeSounds.put(id, newSound);
            mc.getSoundManager().play(newSound);
        } else {
            // Stop
            if (existing != null && !existing.isStopped()) {
                mc.getSoundManager().stop(existing);
            }
            activeSounds.remove(id);
        }
    }

    public static void stopLoop(Mig35Plane entity) {
        UUID id = entity.getUUID();
        Minecraft mc = Minecraft.getInstance();
        // remove returns the old entry, so lookup and removal happen in one step.
        FollowingSound existing = activeSounds.remove(id);
        if (existing != null && !existing.isStopped()) {
            mc.getSoundManager().stop(existing);
        }
    }

    // Generic following sound: moves with entity, eases toward its target volume
    @OnlyIn(Dist.CLIENT)
    public static final class FollowingSound extends AbstractTickableSoundInstance {
        private final Entity entity;
        final SoundEvent soundEvent;
        float targetVolume;

        public FollowingSound(SoundEvent sound, Entity entity, float volume, float pitch) {
            super(sound, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
            this.soundEvent = sound;
            this.entity = entity;
            this.targetVolume = volume;
            this.volume = volume;
            this.pitch = pitch;
            this.looping = true;
            this.delay = 0;
            // Linear attenuation makes loudness fall off steadily with distance from the vehicle.
            this.attenuation = Attenuation.LINEAR;
            this.x = entity.getX();
            this.y = entity.getY();
            this.z = entity.getZ();
        }

        @Override
        public void tick() {
            // A dead or removed entity ends the loop from inside the sound itself.
            if (entity == null || !entity.isAlive()) {
                this.stop();
                return;
            }
            this.x = entity.getX();
            this.y = entity.getY();
            this.z = entity.getZ();
            // Moves 10% of the remaining gap each tick; from 0 toward 1 the volume goes 0.1, 0.19,
            // 0.271.
            this.volume += (targetVolume - volume) * 0.1f;
        }

        /**
         * Moves the sound at once without changing the volume.
         */
        public void follow(Entity e) {
            this.x = e.getX();
            this.y = e.getY();
            this.z = e.getZ();
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public boolean canPlaySound() {
            // A silent entity keeps its sound instance, but the instance plays nothing.
            return !entity.isSilent();
        }
    }
}
