// Stand-in for Minecraft's Player: a living entity with an inventory, abilities and a name. Never saved with the world.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;
    protected int attackStrengthTicker;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder b) { super.defineSynchedData(b); }
    @Override public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean isLocalPlayer() { return false; }
    /** Only the client's own player moves itself; the server player follows what the client reports. */
    @Override public boolean isControlledByLocalInstance() { return isLocalPlayer(); }
    /** Shows a message to this player (in chat, or on the action bar when overlay); ServerPlayer and the client's player deliver it. */
    public void displayClientMessage(Component message, boolean overlay) {}
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    @Override public float getEyeHeight() { return isShiftKeyDown() ? 1.27f : 1.62f; }
    @Override public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource s) { return super.isInvulnerableTo(s) || abilities.invulnerable; }

    /** NeoForge posts the player tick events around the tick (Pre before, Post after). */
    @Override public void tick() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(this));
        super.tick();
        attackStrengthTicker++;
        if (inventory.selected < 0 || inventory.selected > 8) inventory.selected = Math.floorMod(inventory.selected, 9);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(this));
    }

    /** A melee hit: AttackEntityEvent first (cancelling stops it), then the target is hurt by the hand's 1 damage scaled by the charge. */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable()) return;
        float charge = Math.min(1f, (attackStrengthTicker + 0.5f) / 12.5f);
        target.hurt(damageSources().playerAttack(this), 1f * (0.2f + charge * charge * 0.8f));
        resetAttackStrengthTicker();
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : slot == EquipmentSlot.OFFHAND ? inventory.offhand.get(0) : ItemStack.EMPTY;
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack s) {
        if (slot == EquipmentSlot.MAINHAND) inventory.items.set(inventory.selected, s);
        else if (slot == EquipmentSlot.OFFHAND) inventory.offhand.set(0, s);
    }
    /** Throws the stack out in front of the player as an item entity (on the server). */
    public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty() || level().isClientSide) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        e.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(e);
        return e;
    }

    /**
     * Only the selected slot is kept in this stub; the game also saves the inventory, abilities
     * and much more.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) { inventory.selected = tag.getInt("SelectedItemSlot"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("SelectedItemSlot", inventory.selected); }
}
