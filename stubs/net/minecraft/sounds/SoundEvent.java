// Stand-in for Minecraft's SoundEvent: a named sound with its hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;
    private final float fixedRange;

    private SoundEvent(ResourceLocation location, float fixedRange) { this.location = location; this.fixedRange = fixedRange; }
    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id, -1); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation id, float range) { return new SoundEvent(id, range); }
    public ResourceLocation getLocation() { return location; }
    /** How far the sound is heard at this volume (16 blocks per unit above 1). */
    public float getRange(float volume) { return fixedRange > 0 ? fixedRange : volume > 1 ? 16 * volume : 16; }
    @Override public String toString() { return location.toString(); }
}
