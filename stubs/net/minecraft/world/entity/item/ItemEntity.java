// Stand-in for Minecraft's ItemEntity: a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
    }
    public ItemStack getItem() { return item; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder b) {}
    /** Falls (0.04 per tick), slides, and despawns after 5 minutes. */
    @Override public void tick() {
        // Unlike Minecraft's item entity, this one never merges with nearby stacks, has no pickup
        // delay and is never picked up by players.
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.98));
        if (!level().isClientSide && ++age >= 6000) discard();
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { age = tag.getShort("Age"); item = ItemStack.parse(tag.getCompound("Item")); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putShort("Age", (short) age); if (!item.isEmpty()) tag.put("Item", item.save()); }
}
