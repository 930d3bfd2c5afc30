// Stand-in for Minecraft's SynchedEntityData: an entity's values that the server hands to client copies.
// Host side: packDirty() (changed values, clears the dirty marks), packAll(), assignValues(...) on the copy.
package net.minecraft.network.syncher;

import java.util.*;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final DataItem<?>[] items;
    private boolean dirty;

    /** Ids count on from the nearest superclass that defined any, as in vanilla. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) id = LAST_ID.get(clazz) + 1;
        else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass())
                if (LAST_ID.containsKey(c)) { id = LAST_ID.get(c) + 1; break; }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big: " + id);
        LAST_ID.put(clazz, id);
        return serializer.createAccessor(id);
    }

    private SynchedEntityData(Entity entity, DataItem<?>[] items) { this.entity = entity; this.items = items; }

    private <T> DataItem<T> item(EntityDataAccessor<T> a) {
        @SuppressWarnings("unchecked") DataItem<T> it = a.id() < items.length ? (DataItem<T>) items[a.id()] : null;
        if (it == null) throw new IllegalStateException("Data value " + a.id() + " was not defined for " + entity.getClass().getName());
        return it;
    }
    public <T> T get(EntityDataAccessor<T> a) { return item(a).value; }
    public <T> void set(EntityDataAccessor<T> a, T value) { set(a, value, false); }
    public <T> void set(EntityDataAccessor<T> a, T value, boolean force) {
        DataItem<T> it = item(a);
        if (force || !Objects.equals(value, it.value)) {
            it.value = value;
            entity.onSyncedDataUpdated(a);
            it.dirty = true;
            dirty = true;
        }
    }
    public boolean isDirty() { return dirty; }

    /** The changed values since the last pack, clearing the marks. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> out = new ArrayList<>();
        // With nothing changed this returns an empty list, where vanilla's packDirty returns null.
        if (!dirty) return out;
        for (DataItem<?> it : items) if (it != null && it.dirty) { it.dirty = false; out.add(it.pack()); }
        dirty = false;
        return out;
    }
    /** Every value (for a fresh client copy). */
    public List<DataValue<?>> packAll() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> it : items) if (it != null) out.add(it.pack());
        return out;
    }
    /** Applies values packed from another copy, telling the entity of each. */
    public void assignValues(List<DataValue<?>> values) {
        // Vanilla also calls the entity's list form of onSyncedDataUpdated once with all values
        // after the loop, which this stub leaves out.
        for (DataValue<?> v : values) assign(v);
    }
    @SuppressWarnings("unchecked")
    private <T> void assign(DataValue<T> v) {
        DataItem<?> it = v.id() < items.length ? items[v.id()] : null;
        if (it == null || it.accessor.serializer() != v.serializer())
            throw new IllegalStateException("Invalid entity data item " + v.id() + " for " + entity.getClass().getName());
        DataItem<T> t = (DataItem<T>) it;
        t.value = v.serializer().copy(v.value());
        entity.onSyncedDataUpdated(t.accessor);
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {}

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;
        DataItem(EntityDataAccessor<T> a, T v) { accessor = a; value = v; }
        DataValue<T> pack() { return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value)); }
    }

    /** Collects the defined values of a new entity. */
    public static class Builder {
        private final Entity entity;
        private final Map<Integer, DataItem<?>> items = new TreeMap<>();

        public Builder(Entity entity) { this.entity = entity; }
        public <T> Builder define(EntityDataAccessor<T> a, T value) {
            if (items.containsKey(a.id())) throw new IllegalArgumentException("Duplicate id value for " + a.id() + "!");
            items.put(a.id(), new DataItem<>(a, value));
            return this;
        }
        public SynchedEntityData build() {
            // Ids with no define call are left as null slots here, whereas vanilla's builder
            // throws when any id up to the class's last is undefined.
            int max = items.isEmpty() ? -1 : ((TreeMap<Integer, DataItem<?>>) items).lastKey();
            DataItem<?>[] arr = new DataItem<?>[max + 1];
            items.forEach((k, v) -> arr[k] = v);
            return new SynchedEntityData(entity, arr);
        }
    }
}
