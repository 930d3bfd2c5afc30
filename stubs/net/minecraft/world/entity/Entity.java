// Stand-in for Minecraft's Entity: a thing in a level with position, motion, rotation, box, riders and
// synched data. Flat world: move() stops at the ground top (Level.GROUND_Y) and sets onGround.
// Host side: setId/setUUID (before adding a copy to a level), getEntityData() pack/assign, setOldPosAndRot,
// getAddEntityPacket()/recreateFromPacket(...) to make a client copy, save(tag)/load(tag).
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final int FLAG_SHIFT_KEY_DOWN = 1, FLAG_INVISIBLE = 5;
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public double xo, yo, zo, xOld, yOld, zOld;
    public float yRotO, xRotO;
    private float yRot, xRot;
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private AABB bb;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision, noPhysics, noCulling, hasImpulse;
    public float fallDistance;
    private boolean invulnerable;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        b.define(DATA_SHARED_FLAGS_ID, (byte) 0).define(DATA_SILENT, false).define(DATA_NO_GRAVITY, false);
        defineSynchedData(b);
        this.entityData = b.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity ----
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }
    /**
     * Always gives the type's description here, unlike Minecraft, which returns an entity's custom
     * name when it has one.
     */
    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
    public void handleEntityEvent(byte event) {}

    // ---- position, box, rotation ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPosRaw(double x, double y, double z) { if (position.x != x || position.y != y || position.z != z) position = new Vec3(x, y, z); }
    public void setPos(double x, double y, double z) { setPosRaw(x, y, z); setBoundingBox(makeBoundingBox()); }
    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
    public void moveTo(double x, double y, double z, float yaw, float pitch) { setPos(x, y, z); setYRot(yaw); setXRot(pitch); setOldPosAndRot(); }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); for (Entity p : getPassengers()) positionRider(p); }
    public void setOldPosAndRot() { xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ(); yRotO = yRot; xRotO = xRot; }
    protected AABB makeBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + type.getHeight(), getZ() + w);
    }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB box) { bb = box; }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float pt) {
        return new Vec3(Mth.lerp(pt, xo, getX()), Mth.lerp(pt, yo, getY()) + getEyeHeight(), Mth.lerp(pt, zo, getZ()));
    }
    public Vec3 getPosition(float pt) { return new Vec3(Mth.lerp(pt, xo, getX()), Mth.lerp(pt, yo, getY()), Mth.lerp(pt, zo, getZ())); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { if (Float.isFinite(v)) yRot = v; }
    public void setXRot(float v) { if (Float.isFinite(v)) xRot = v; }
    protected void setRot(float yaw, float pitch) { setYRot(yaw % 360f); setXRot(pitch % 360f); }
    public float getYHeadRot() { return 0f; }
    public void setYHeadRot(float v) {}
    public float getViewYRot(float pt) { return pt == 1f ? yRot : Mth.lerp(pt, yRotO, yRot); }
    public float getViewXRot(float pt) { return pt == 1f ? xRot : Mth.lerp(pt, xRotO, xRot); }
    /** Unit look vector for a pitch and yaw in degrees (yaw 0 looks south, +z). */
    protected final Vec3 calculateViewVector(float pitch, float yaw) {
        float p = pitch * Mth.DEG_TO_RAD, y = -yaw * Mth.DEG_TO_RAD;
        float cy = Mth.cos(y), sy = Mth.sin(y), cp = Mth.cos(p), sp = Mth.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    public Vec3 getViewVector(float pt) { return calculateViewVector(getViewXRot(pt), getViewYRot(pt)); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public boolean onGround() { return onGround; }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); hasImpulse = true; }
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) { setPos(x, y, z); setRot(yaw, pitch); }

    /** Moves by d; below the ground top the way down is blocked (flat world). */
    public void move(MoverType mover, Vec3 d) {
        if (noPhysics) { setPos(getX() + d.x, getY() + d.y, getZ() + d.z); return; }
        double dy = d.y < 0 ? Math.max(d.y, Math.min(0, Level.GROUND_Y - bb.minY)) : d.y;
        setPos(getX() + d.x, getY() + dy, getZ() + d.z);
        horizontalCollision = false;
        verticalCollision = dy != d.y;
        onGround = verticalCollision && d.y < 0;
        checkFallDamage(dy, onGround);
        if (verticalCollision) setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
    }
    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1f, damageSources().fall());
            fallDistance = 0;
        } else if (dy < 0) fallDistance -= (float) dy;
    }
    public void resetFallDistance() { fallDistance = 0; }
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        for (Entity p : getPassengers()) p.causeFallDamage(distance, multiplier, source);
        return false;
    }

    // ---- ticking ----
    public void tick() { baseTick(); }
    /**
     * Besides counting ticks, it discards the entity only below a fixed depth under the ground
     * top. Minecraft checks 64 blocks under the level's minimum build height instead, and its
     * living entities take out-of-world damage there rather than being discarded. Minecraft's
     * baseTick also handles fire, water and portals, which this one skips.
     */
    public void baseTick() {
        tickCount++;
        if (getY() < Level.GROUND_Y - 128) discard();
    }
    /** A passenger's tick: no own motion, then placed on its vehicle. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    // ---- flags ----
    protected boolean getSharedFlag(int bit) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << bit) != 0; }
    protected void setSharedFlag(int bit, boolean on) {
        byte b = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (on ? b | 1 << bit : b & ~(1 << bit)));
    }
    public boolean isInvisible() { return getSharedFlag(FLAG_INVISIBLE); }
    public void setInvisible(boolean v) { setSharedFlag(FLAG_INVISIBLE, v); }
    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT_KEY_DOWN); }
    public void setShiftKeyDown(boolean v) { setSharedFlag(FLAG_SHIFT_KEY_DOWN, v); }
    public boolean isSilent() { return entityData.get(DATA_SILENT); }
    public void setSilent(boolean v) { entityData.set(DATA_SILENT, v); }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean v) { entityData.set(DATA_NO_GRAVITY, v); }
    public void setInvulnerable(boolean v) { invulnerable = v; }
    /**
     * Only out-of-world damage gets past invulnerability here. Minecraft checks a damage-type tag
     * for that, lets creative players hurt invulnerable entities and also counts fire immunity.
     */
    public boolean isInvulnerableTo(DamageSource s) { return isRemoved() || invulnerable && s.type() != DamageSources.FELL_OUT_OF_WORLD; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isSpectator() { return false; }

    // ---- interaction and damage ----
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean canBeCollidedWith() { return false; }
    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other); }
    public float getPickRadius() { return 0f; }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean isAlive() { return !isRemoved(); }

    // ---- riding ----
    public boolean startRiding(Entity v) { return startRiding(v, false); }
    public boolean startRiding(Entity v, boolean force) {
        if (v == vehicle) return false;
        for (Entity e = v; e != null; e = e.vehicle) if (e == this) return false;
        if (!force && (!canRide(v) || !v.canAddPassenger(this))) return false;
        if (isPassenger()) stopRiding();
        vehicle = v;
        v.addPassenger(this);
        return true;
    }
    /**
     * Checks only sneaking, unlike Minecraft, which also requires the boarding cooldown to have
     * run out.
     */
    protected boolean canRide(Entity v) { return !isShiftKeyDown(); }
    protected boolean canAddPassenger(Entity p) { return passengers.isEmpty(); }
    protected void addPassenger(Entity p) {
        if (p.getVehicle() != this) throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        passengers.add(p);
    }
    protected void removePassenger(Entity p) {
        if (p.getVehicle() == this) throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
        passengers.remove(p);
    }
    public void removeVehicle() {
        if (vehicle != null) { Entity v = vehicle; vehicle = null; v.removePassenger(this); }
    }
    public void stopRiding() { removeVehicle(); }
    public void ejectPassengers() { for (int i = passengers.size() - 1; i >= 0; i--) passengers.get(i).stopRiding(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public Entity getRootVehicle() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public boolean isPassengerOfSameVehicle(Entity e) { return getRootVehicle() == e.getRootVehicle(); }
    public LivingEntity getControllingPassenger() { return null; }
    public boolean isEffectiveAi() { return !level.isClientSide; }
    public boolean isControlledByLocalInstance() {
        return getControllingPassenger() instanceof Player p ? p.isLocalPlayer() : isEffectiveAi();
    }
    public final void positionRider(Entity p) { positionRider(p, Entity::setPos); }
    protected void positionRider(Entity p, MoveFunction f) {
        if (hasPassenger(p)) f.accept(p, getX(), getY() + getBbHeight(), getZ());
    }
    /** Where a passenger gets off: on top of this entity's box. */
    public Vec3 getDismountLocationForPassenger(LivingEntity p) { return new Vec3(getX(), bb.maxY, getZ()); }

    @FunctionalInterface
    public interface MoveFunction { void accept(Entity entity, double x, double y, double z); }

    // ---- removal ----
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (reason.shouldDestroy()) { ejectPassengers(); stopRiding(); }
        level.onEntityRemoved(this);
    }

    // ---- client copies ----
    /** What a client needs to make its copy (type, id, UUID, place, motion, plus getSpawnData()). */
    public ClientboundAddEntityPacket getAddEntityPacket() {
        return new ClientboundAddEntityPacket(id, uuid, getX(), getY(), getZ(), xRot, yRot, type, getSpawnData(), deltaMovement);
    }
    protected int getSpawnData() { return 0; }
    public void recreateFromPacket(ClientboundAddEntityPacket p) {
        setId(p.id());
        setUUID(p.uuid());
        moveTo(p.x(), p.y(), p.z(), p.yRot(), p.xRot());
        setDeltaMovement(p.movement());
    }

    // ---- saving ----
    public String getEncodeId() {
        ResourceLocation key = EntityType.getKey(type);
        return type.canSerialize() && key != null ? key.toString() : null;
    }
    /** Saves with the type "id"; false (nothing written) for a passenger, a removed entity or an unsaved type. */
    public boolean save(CompoundTag tag) { return !isPassenger() && saveAsPassenger(tag); }
    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }
    /**
     * Writes an Invisible flag, which Minecraft's Entity does not save. It also leaves out fields
     * Minecraft writes, such as Fire, Air, PortalCooldown, CustomName, Glowing and Tags.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", ListTag.of(getX(), getY(), getZ()));
        tag.put("Motion", ListTag.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        tag.put("Rotation", ListTag.of(yRot, xRot));
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (isSilent()) tag.putBoolean("Silent", true);
        if (isNoGravity()) tag.putBoolean("NoGravity", true);
        if (isInvisible()) tag.putBoolean("Invisible", true);
        addAdditionalSaveData(tag);
        ListTag riders = new ListTag();
        for (Entity p : passengers) { CompoundTag t = new CompoundTag(); if (p.saveAsPassenger(t)) riders.add(t); }
        if (!riders.isEmpty()) tag.put("Passengers", riders);
        return tag;
    }
    /**
     * Applies the loaded values without checks, unlike Minecraft, which zeroes any motion
     * component above 10, clamps the position and throws IllegalStateException on a non-finite
     * position or rotation.
     */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), mot = tag.getList("Motion", Tag.TAG_DOUBLE), rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        setDeltaMovement(mot.getDouble(0), mot.getDouble(1), mot.getDouble(2));
        setYRot(rot.getFloat(0));
        setXRot(rot.getFloat(1));
        setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        setSilent(tag.getBoolean("Silent"));
        setNoGravity(tag.getBoolean("NoGravity"));
        setInvisible(tag.getBoolean("Invisible"));
        readAdditionalSaveData(tag);
    }

    /**
     * Shows only client or server for the level, unlike Minecraft, which prints the level's own
     * toString there.
     */
    @Override public String toString() {
        return String.format(Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), getName().getString(), id,
                level == null ? "~NULL~" : level.isClientSide ? "client" : "server", getX(), getY(), getZ());
    }
}
