/*
 * Simulates a dropped bomb each tick: it logs its path, applies gravity, horizontal drag and spin,
 * then looks for a collision before moving. A hit comes from the standard move-vector test or, on
 * the server only, from a wider sweep over nearby entities, and is passed to onHit, which routes
 * it to onHitEntity or onHitBlock. Every hit path, and touching the ground, ends in explode(),
 * which on the server blasts the world, applies optional falloff splash and plays effects before
 * the bomb is discarded on both sides.
 */
package military;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 可投掷炸弹：重力下落，触地或命中时爆炸。
 */
public final class BombEntity extends Projectile {

    /**
     * Added to vertical speed every tick with no vertical damping, so a bomb released from rest
     * falls 0.08, 0.16, then 0.24 blocks per tick over its first three ticks.
     */
    private static final double GRAVITY = -0.08;
    private static final float DEFAULT_EXPLOSION_RADIUS = 6.0f;

    // === 弹药属性 ===
    private final double damage;
    private int ticksAlive = 0;
    public ArmorSystem.AmmoProfile ammo = ArmorSystem.BOMB;
    public float explosionRadius = DEFAULT_EXPLOSION_RADIUS;
    /**
     * Zero keeps direct hits on plain entities at generic damage equal to damage and skips the
     * falloff pass in explode(); any positive value switches both to explosion-type damage.
     */
    public double splashDamage = 0.0;
    // === 轨迹记录 ===
    public final double[] trailX = new double[50];
    public final double[] trailY = new double[50];
    public final double[] trailZ = new double[50];
    public int trailCount = 0;
    public Vec3 startPos = null;
    public Vec3 clientStartPos = null;

    /**
     * Factory constructor used by the registered entity type; with no owner or damage supplied,
     * damage falls back to 80.
     */
    public BombEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.damage = 80.0; // default fallback
    }

    public BombEntity(Level level, Entity owner, double damage) {
        super(ModEntities.BOMB.get(), level);
        this.damage = damage;
        this.setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    public void tick() {
        super.tick();

        // Record spawn position
        if (startPos == null) startPos = position();
        // 记录轨迹点
        if (trailCount < trailX.length) {
            trailX[trailCount] = this.getX();
            trailY[trailCount] = this.getY();
            trailZ[trailCount] = this.getZ();
            trailCount++;
        }

        // Gravity
        setDeltaMovement(getDeltaMovement().add(0, GRAVITY, 0));

        // Slight air drag
        setDeltaMovement(getDeltaMovement().multiply(0.99, 1.0, 0.99));

        // Tumble rotation
        setYRot(getYRot() + 5f);

        // Client-side: record starting position
        if (level().isClientSide && clientStartPos == null) {
            clientStartPos = position();
        }

        // Check hit; on the server also test entities near the path with a widened box
        HitResult blockHit = ProjectileUtil.getHitResultOnMoveVector(this,
            entity -> entity != this.getOwner() && entity.isAlive() && !(entity instanceof ArmorZone z && z.vehicle == this.getOwner()));

        if (blockHit.getType() == HitResult.Type.MISS && !level().isClientSide) {
            Vec3 start = this.position();
            Vec3 end = start.add(getDeltaMovement());
            // The box covers this tick's whole move plus one block on every side, so entities near
            // the path but not on it are still considered.
            AABB searchBox = this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0);

            Entity owner = this.getOwner();
            List<Entity> candidates = level().getEntities(this, searchBox,
                e -> e != owner && e.isAlive() && e.isPickable() && !e.isSpectator());

            Entity closest = null;
            Vec3 closestPos = null;
            double closestDist = Double.MAX_VALUE;

            for (Entity e : candidates) {
                // Passengers sharing the owner's vehicle, and armor zones whose vehicle is the
                // owner, are skipped so the bomb cannot strike its launcher.
                if (owner != null && (owner.isPassengerOfSameVehicle(e) || e instanceof ArmorZone z && z.vehicle == owner)) continue;
                // Each target is widened by 0.3 and clipped against the segment to the next
                // position; the nearest entry point wins, e.g. entries 4 and 9 squared blocks away
                // pick the first.
                AABB expanded = e.getBoundingBox().inflate(0.3);
                Optional<Vec3> clip = expanded.clip(start, end);
                if (clip.isPresent()) {
                    double dist = start.distanceToSqr(clip.get());
                    if (dist < closestDist) {
                        closestDist = dist;
                        closest = e;
                        closestPos = clip.get();
                    }
                }
            }

            if (closest != null && closestPos != null) {
                blockHit = new EntityHitResult(closest, closestPos);
            }
        }
        // Hits are handled before move(), so explode() fires at the position held at the start of
        // this tick, not at the reported hit point.
        if (blockHit.getType() != HitResult.Type.MISS) {
            this.onHit(blockHit);
        }

        this.move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());

        // Client: track current position
        if (level().isClientSide) {
            // After the first tick this overwrites the spawn value with the post-move position on
            // every client tick.
            clientStartPos = position();
        }

        // Explode on ground contact
        if (!isRemoved() && onGround()) {
            // The isRemoved check stops a second explosion when a hit earlier this tick already
            // discarded the bomb.
            explode();
        }
    }

    // If entity hit an ArmorZone, find the parent vehicle and apply armor damage
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Both branches end in explode(); with a positive splashDamage the directly struck entity
        // is hurt here and can also take falloff splash in explode().
        Entity hitEntity = hit.getEntity();
        if (hitEntity instanceof ArmorZone zone) {
            // Server-side armor damage
            if (!level().isClientSide && zone.vehicle != null && !zone.vehicle.isRemoved()) {
                zone.vehicle.onProjectileHit(this, hit.getLocation(), this.ammo, this.damage);
            }
            explode();
        } else {
            // Hit a direct entity — check if it's an armored vehicle
            if (!level().isClientSide) {
                if (hit.getEntity() instanceof ArmoredVehicle av) {
                    av.onProjectileHit(this, hit.getLocation(), this.ammo, this.damage);
                } else if (splashDamage > 0) {
                    DamageSource src = level().damageSources().explosion(this, getOwner());
                    hit.getEntity().hurt(src, (float) splashDamage);
                } else {
                    DamageSource src = level().damageSources().generic();
                    hit.getEntity().hurt(src, (float) damage);
                }
            }
            explode();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) { explode(); }

    private void explode() {
        if (!level().isClientSide) {
            ServerLevel sl = (ServerLevel) level();
            // TNT interaction lets the blast act on blocks as TNT does, with explosionRadius as
            // its power.
            level().explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.TNT);

            // Apply splash damage to nearby entities
            if (splashDamage > 0) {
                for (Entity e : level().getEntities(this, getBoundingBox().inflate(explosionRadius))) {
                    if (e == getOwner()) continue;
                    double dist = e.distanceTo(this);
                    if (dist < explosionRadius) {
                        // Linear falloff: with radius 6 and splashDamage 40, an entity 3 blocks
                        // away takes 40 × 0.5 = 20, and one 6 or more away takes nothing because
                        // of the check above.
                        float falloff = 1.0f - (float)(dist / explosionRadius);
                        DamageSource src = level().damageSources().explosion(this, getOwner());
                        e.hurt(src, (float)(splashDamage * falloff));
                    }
                }
            }

            HitParticles.spawnHitEffect(sl, getX(), getY(), getZ(), this.random);
            sl.playSound(null, getX(), getY(), getZ(),
                ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 4.0f, 0.85f + this.random.nextFloat() * 0.3f);
        }
        // Runs on both sides so the client copy disappears even though it never creates the
        // explosion.
        this.discard();
    }
}
