// Stand-in for Minecraft's ParticleType: a kind of particle, named by its registry id.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {}
    /**
     * Minecraft's ParticleType keeps Object's toString; this gives the registry id.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(this)); }
}
