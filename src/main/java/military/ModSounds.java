/*
 * Declares the mod's sound events through one NeoForge DeferredRegister in the renlalix namespace.
 * Each holder comes from register, whose supplier builds a variable-range SoundEvent with the same
 * id the holder is registered under. The holders resolve only once SOUND_EVENTS has been
 * registered with the mod event bus.
 */
package military;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's sound events; assets/renlalix/sounds.json names a file for each. */
public final class ModSounds {
    /**
     * Must stay above the holder fields: static fields initialize in textual order, and register
     * would otherwise find SOUND_EVENTS still null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "renlalix");

    public static final DeferredHolder<SoundEvent, SoundEvent> ABRAMS_ENGINE_LOOP = register("abrams_engine_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_PROJECTILE = register("explosion_projectile");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_VEHICLE = register("explosion_vehicle");
    public static final DeferredHolder<SoundEvent, SoundEvent> GERAN1_FLIGHT = register("geran1_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> MIG35_AFTERBURNER = register("mig35_afterburner");
    public static final DeferredHolder<SoundEvent, SoundEvent> MIG35_FLIGHT = register("mig35_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_LAUNCH = register("missile_launch");
    public static final DeferredHolder<SoundEvent, SoundEvent> WEAPON_FIRE = register("weapon_fire");

    private ModSounds() {}

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () ->
                SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("renlalix", name)));
    }
}
