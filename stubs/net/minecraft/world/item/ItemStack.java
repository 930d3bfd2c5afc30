// Stand-in for Minecraft's ItemStack: a count of one item, with its damage for items that wear.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count, damage;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean isEmpty() { return this == EMPTY || item == null || count <= 0; }
    /**
     * An empty stack gives null here, where Minecraft gives the air item, so callers must handle
     * null.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean is(Item i) { return !isEmpty() && item == i; }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { if (this != EMPTY) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }
    public boolean isDamageableItem() { return !isEmpty() && item.canBeDepleted(); }
    public int getMaxDamage() { return isEmpty() ? 0 : item.getMaxDamage(); }
    /** Wears the item by amount (not for creative players); when worn out the stack loses one item. */
    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // No Unbreaking chance and no break event here, unlike Minecraft; each call adds the full
        // amount.
        if (!isDamageableItem() || user.level().isClientSide || user instanceof Player p && p.isCreative()) return;
        damage += amount;
        if (damage >= getMaxDamage()) { shrink(1); damage = 0; }
    }
    public ItemStack copy() { if (isEmpty()) return EMPTY; ItemStack s = new ItemStack(item, count); s.damage = damage; return s; }
    public ItemStack copyWithCount(int n) { ItemStack s = copy(); s.setCount(n); return s; }
    public ItemStack split(int n) { int k = Math.min(n, count); ItemStack s = copyWithCount(k); shrink(k); return s; }
    public Component getHoverName() { return isEmpty() ? Component.translatable("block.minecraft.air") : item.getName(this); }
    public String getDescriptionId() { return isEmpty() ? "block.minecraft.air" : item.getDescriptionId(); }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
        t.putInt("count", count);
        if (damage > 0) t.putInt("Damage", damage);
        return t;
    }
    public static ItemStack parse(CompoundTag t) {
        Item i = t.contains("id") ? BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("id"))) : null;
        if (i == null) return EMPTY;
        ItemStack s = new ItemStack(i, t.getInt("count"));
        s.damage = t.getInt("Damage");
        return s;
    }
    @Override public String toString() { return getCount() + " " + (isEmpty() ? "air" : item); }
}
