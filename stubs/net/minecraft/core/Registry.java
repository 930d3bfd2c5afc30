// Stand-in for Minecraft's Registry: id <-> value maps for one kind of game object.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Registers value under id (the host's DeferredRegister uses this) and returns it. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }
    @SuppressWarnings("unchecked")
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        // Only a repeated id is refused; a value registered again under a new id is accepted and
        // getKey then gives the newer id, and there is no frozen check, unlike Minecraft, which
        // refuses both.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key);
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create((ResourceKey<? extends Registry<T>>) registry.key, id), value);
        registry.byId.put(id, ref);
        registry.byValue.put(value, ref);
        return ref;
    }
    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T get(ResourceLocation id) { Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); }
    public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    /** The holder made when value was registered; throws if it never was. */
    public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        if (r == null) throw new IllegalStateException("Not registered in " + key + ": " + value);
        return r;
    }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
}
