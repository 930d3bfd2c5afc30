package military;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Hitbox part of an ArmoredVehicle. It is repositioned from the parent's yaw and offsets on every
 * tick, and it passes hits on to the parent.
 */
public final class ArmorZone extends Entity {

    // ── Vehicle link ──────────────────────────────────────────────────
    public UUID              parentId;
    /** Parent vehicle reference; not saved, only its UUID is. */
    public ArmoredVehicle vehicle;

    /**
     * Saved by ordinal, so reordering ArmorFace changes which zone an already saved entity loads
     * with.
     */
    public ArmorSystem.ArmorFace face;

    // ── Hitbox dimensions ─────────────────────────────────────────────
    /** Half-length along parent's forward axis. */
    public double halfDepth;
    /** Half-width along parent's side axis. */
    public double halfWidth;
    /** Half-height. */
    public double halfHeight;

    // ── Local position offsets relative to parent origin ──────────────
    /** Offset along parent's forward axis (+front, -rear). */
    public double forwardOffset;
    /** Offset along parent's side axis. */
    public double sideOffset;
    /**
     * Offset above the parent's origin to the box centre; the box spans halfHeight each way from
     * it.
     */
    public double heightOffset;

    public ArmorZone(EntityType<?> type, Level level) {
        super(type, level);
        // Without physics the part is never moved by collisions; only followParent places it.
        this.noPhysics = true;
        this.setNoGravity(true);  // Follows parent exactly
    }

    // ── Position sync ─────────────────────────────────────────────────

    public void followParent() {
        // Only the parent's UUID is read on load, so vehicle is null after loading. The part
        // then discards itself on its first tick unless vehicle is set before that.
        if (vehicle == null || vehicle.isRemoved()) {
            // On the client a part without a parent stays where it is; only the server discards
            // it.
            if (!level().isClientSide) discard();
            return;
        }
        double yaw    = Math.toRadians(vehicle.getYRot());
        // With yaw 0 the forward vector is (0, -1) and the side vector is (-1, 0). With yaw 90
        // they are (1, 0) and (0, -1).
        double fwdX   = Math.sin(yaw),  fwdZ  = -Math.cos(yaw);
        double sideX  = -Math.cos(yaw), sideZ = -Math.sin(yaw);
        double wx = vehicle.getX() + fwdX * forwardOffset + sideX * sideOffset;
        double wy = vehicle.getY() + heightOffset;
        double wz = vehicle.getZ() + fwdZ * forwardOffset + sideZ * sideOffset;
        this.setPos(wx, wy, wz);
        // Bounding-box extents in world space from the rotated hitbox axes.
        double extX = Math.abs(fwdX * halfDepth) + Math.abs(sideX * halfWidth);
        double extZ = Math.abs(fwdZ * halfDepth) + Math.abs(sideZ * halfWidth);
        AABB box = new AABB(
                wx - extX, wy - halfHeight, wz - extZ,
                wx + extX, wy + halfHeight, wz + extZ);
        this.setBoundingBox(box);
    }

    @Override public void tick() {
        followParent();
        // super.tick is not called, so tickCount is advanced here.
        tickCount++;
        if (!level().isClientSide && (vehicle == null || vehicle.isRemoved()))
            discard();
    }

    // ── Damage → forward to parent ────────────────────────────────────

    @Override public boolean hurt(DamageSource src, float amount) {
        if (level().isClientSide) return false;
        // Without a live parent the part reports no hit and the damage is dropped.
        if (vehicle == null || vehicle.isRemoved()) return false;
        // Damage dealt directly by the parent vehicle is not forwarded back to it.
        if (src.getDirectEntity() == vehicle) {
            return false;
        }
        // Forward the hit to the parent vehicle.
        vehicle.hurt(src, amount);
        // Reports the hit as taken even if the parent's hurt rejects it.
        return true;
    }

    // ── Collision: solid for shells, zero horizontal push ────────────

    @Override
    public boolean canCollideWith(Entity other) {

        // Vehicles, including the parent, pass through the part.
        if (other instanceof ArmoredVehicle) return false;

        if (other instanceof BulletEntity
                || other instanceof HeatMissile
                || other instanceof BombEntity
                || other instanceof UnguidedRocket)
            return true;

        // Any other projectile is also solid to the part; every remaining entity passes through.
        if (other instanceof Projectile) return true;

        return false;
    }

    /**
     * The part is not solid to other entities, but it is pickable so ray traces still hit it.
     */
    @Override public boolean canBeCollidedWith() { return false; }
    @Override public boolean isPickable()        { return true; }
    @Override public boolean isAttackable()       { return false; }
    @Override public boolean isPushable()         { return false; }
    /**
     * With push empty, knockback never moves the part; only followParent places it.
     */
    @Override public void push(double x,double y,double z){} // ignore all push forces

    @Override public InteractionResult interact(Player p, InteractionHand h) {
        return InteractionResult.PASS;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder b) {}

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("ParentVehicle")) parentId = tag.getUUID("ParentVehicle");
        // Indexes values() directly, so a saved ordinal outside the enum's range throws.
        if (tag.contains("Zone")) face = ArmorSystem.ArmorFace.values()[tag.getInt("Zone")];
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        // Null fields are not written, so they load as null as well.
        if (parentId != null) tag.putUUID("ParentVehicle", parentId);
        if (face != null) tag.putInt("Zone", face.ordinal());
    }
}
