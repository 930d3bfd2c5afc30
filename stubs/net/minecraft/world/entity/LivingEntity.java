// Stand-in for Minecraft's LivingEntity: an entity with health, effects, held items and walking physics.
// hurt() posts NeoForge's LivingIncomingDamageEvent on the game bus; a cancelled event means no damage.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    public float xxa, yya, zza, yHeadRot, yBodyRot;
    public int hurtTime, deathTime, invulnerableTime;
    protected float lastHurt;
    protected boolean dead;
    private int lerpSteps;
    private double lerpX, lerpY, lerpZ;
    private float lerpYRot, lerpXRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder b) { b.define(DATA_HEALTH_ID, 1f); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float h) { entityData.set(DATA_HEALTH_ID, Math.max(0, Math.min(h, getMaxHealth()))); }
    /**
     * Fixed at 20 in this stub; Minecraft reads the max-health attribute.
     */
    public float getMaxHealth() { return 20f; }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float v) { yHeadRot = v; }

    /** Damage after the incoming-damage event; for half a second after a hit only a larger hit counts (by the difference). */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = new LivingIncomingDamageEvent(this, source, amount);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (amount <= 0) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            actuallyHurt(source, amount);
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        if (isDeadOrDying()) die(source);
        return true;
    }
    /**
     * Takes the full amount from health; Minecraft's version first reduces it by armor, resistance
     * and absorption and posts a further damage event.
     */
    protected void actuallyHurt(DamageSource source, float amount) { setHealth(getHealth() - amount); }
    /**
     * Only marks the entity dead; Minecraft's version also posts a death event and drops loot.
     */
    public void die(DamageSource source) { dead = true; }
    @Override public void kill() { hurt(damageSources().fellOutOfWorld(), Float.MAX_VALUE); }
    @Override public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        int dmg = (int) Math.ceil((distance - 3f) * multiplier);
        if (dmg <= 0) return false;
        hurt(source, dmg);
        return true;
    }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance e) { activeEffects.put(e.getEffect(), e); return true; }
    public MobEffectInstance getEffect(Holder<MobEffect> e) { return activeEffects.get(e); }
    public boolean removeEffect(Holder<MobEffect> e) { return activeEffects.remove(e) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return Collections.unmodifiableCollection(activeEffects.values()); }

    // ---- hands ----
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public ItemStack getItemInHand(InteractionHand h) { return getItemBySlot(h == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand h, ItemStack s) { setItemSlot(h == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, s); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    /**
     * Always the main hand here; Minecraft picks an armor or body slot for wearable items.
     */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) { return EquipmentSlot.MAINHAND; }

    // ---- riding ----
    /** The server puts the rider at the vehicle's dismount place (a server player's client learns it by a teleport). */
    @Override public void stopRiding() {
        Entity v = getVehicle();
        super.stopRiding();
        if (v != null && !isRemoved() && !level().isClientSide) {
            Vec3 p = v.getDismountLocationForPassenger(this);
            teleportTo(p.x, p.y, p.z);
        }
    }

    // ---- ticking ----
    @Override public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        lerpX = x; lerpY = y; lerpZ = z; lerpYRot = yaw; lerpXRot = pitch; lerpSteps = steps;
    }
    @Override public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        activeEffects.values().removeIf(e -> !e.tick());
        aiStep();
        if (dead && !(this instanceof net.minecraft.world.entity.player.Player) && ++deathTime >= 20) remove(RemovalReason.KILLED);
    }
    /** Interpolates toward a lerpTo target, or, when this side controls the entity, walks by xxa/zza with gravity. */
    public void aiStep() {
        if (lerpSteps > 0) {
            double f = 1.0 / lerpSteps--;
            setPos(getX() + (lerpX - getX()) * f, getY() + (lerpY - getY()) * f, getZ() + (lerpZ - getZ()) * f);
            setRot(getYRot() + (float) (net.minecraft.util.Mth.wrapDegrees(lerpYRot - getYRot()) * f), getXRot() + (float) ((lerpXRot - getXRot()) * f));
        }
        if (isControlledByLocalInstance() && !isPassenger() && !dead) travel(new Vec3(xxa, yya, zza));
    }
    /** Walking: input turned by yaw, speed 0.1 on the ground (0.02 in air), gravity 0.08, drag 0.98 and ground friction 0.546. */
    public void travel(Vec3 input) {
        // Fixed speeds here; Minecraft derives ground speed from the movement-speed attribute and
        // the block's friction, and moves differently in water, lava or when gliding.
        double speed = onGround() ? 0.1 : 0.02;
        double len = input.lengthSqr();
        Vec3 m = getDeltaMovement();
        if (len > 1.0E-7) {
            Vec3 in = (len > 1 ? input.normalize() : input).scale(speed);
            float s = net.minecraft.util.Mth.sin(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD), c = net.minecraft.util.Mth.cos(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD);
            m = m.add(in.x * c - in.z * s, in.y, in.z * c + in.x * s);
        }
        boolean wasOnGround = onGround();
        setDeltaMovement(m);
        move(MoverType.SELF, m);
        m = getDeltaMovement();
        // A fixed 0.546 on any ground; Minecraft uses the slipperiness of the block below, so ice
        // slides farther.
        double fr = wasOnGround ? 0.546 : 0.91;
        setDeltaMovement(m.x * fr, (m.y - (isNoGravity() ? 0 : 0.08)) * 0.98, m.z * fr);
    }
}
