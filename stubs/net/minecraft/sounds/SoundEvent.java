// Stand-in for Minecraft's SoundEvent: a named sound with its hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }
    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }
    public ResourceLocation getLocation() { return location; }
    /** How far the sound is heard at this volume (16 blocks per unit above 1). */
    public float getRange(float volume) { return volume > 1 ? 16 * volume : 16; }
    @Override public String toString() { return location.toString(); }
}
