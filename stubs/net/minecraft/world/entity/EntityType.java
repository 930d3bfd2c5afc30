// Stand-in for Minecraft's EntityType: a kind of entity, its size, and the factory that makes one.
// Its id comes from the ENTITY_TYPE registry once the host has registered it.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Unlike Minecraft's player type, this one keeps the builder's default update interval of 3
     * rather than 2, and it sets no eye height.
     */
    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC).noSave().sized(0.6f, 1.8f).clientTrackingRange(32).build("player");
    /**
     * Minecraft's item type also sets a client tracking range of 6, an update interval of 20 and
     * an eye height; this one keeps the defaults of 5 and 3.
     */
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f).build("item");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final int trackingRange, updateInterval;
    private final boolean fireImmune, canSerialize;
    private final String builderId;

    private EntityType(Builder<T> b, String id) {
        factory = b.factory; category = b.category; width = b.width; height = b.height; trackingRange = b.trackingRange;
        updateInterval = b.updateInterval; fireImmune = b.fireImmune; canSerialize = b.serialize; builderId = id;
    }

    /** Makes a new entity of this type in level (null for types without a factory, like the player). */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    /** Makes an entity from saved data: the type from its "id", then load(tag). */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        // A malformed id throws here, because parse is used; Minecraft's version parses leniently
        // and gives an empty Optional.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        Entity e = type == null ? null : type.create(level);
        if (e != null) e.load(tag);
        return Optional.ofNullable(e);
    }
    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this); }
    public String getDescriptionId() { ResourceLocation k = getKey(this); return k != null ? k.toLanguageKey("entity") : "entity.minecraft." + builderId; }
    public net.minecraft.network.chat.Component getDescription() { return net.minecraft.network.chat.Component.translatable(getDescriptionId()); }
    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int clientTrackingRange() { return trackingRange; }
    public int updateInterval() { return updateInterval; }
    public boolean fireImmune() { return fireImmune; }
    public boolean canSerialize() { return canSerialize; }
    @Override public String toString() { return getDescriptionId(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private int trackingRange = 5, updateInterval = 3;
        private boolean fireImmune, serialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null, category); }
        public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
        public Builder<T> clientTrackingRange(int r) { trackingRange = r; return this; }
        public Builder<T> updateInterval(int i) { updateInterval = i; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> noSave() { serialize = false; return this; }
        public EntityType<T> build(String id) { return new EntityType<>(this, id); }
    }
}
