/*
 * Simulates a fast projectile that lives at most 80 ticks, logs its first 40 positions, sinks
 * under light gravity and tests for collisions before each move. Collision finding works as in
 * BombEntity: a move-vector test, then on the server a widened sweep that picks the nearest entity
 * entry point. Hits on armor zones and armored vehicles send damage through the vehicle's
 * onProjectileHit, other entities are hurt directly, and block hits make a small blast that leaves
 * blocks intact; every hit path except one on the owner discards the bullet.
 */
package military;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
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

public final class BulletEntity extends Projectile {
    private final double damage;
    /**
     * Counts down once per tick; the bullet is discarded on the tick it reaches zero, which is the
     * 80th tick with the default.
     */
    private int lifetime = 80;
    private ArmorSystem.AmmoProfile ammo = ArmorSystem.APFSDS;
    private double caliber = 30.0;
    public Vec3 startPos = null;
    private boolean explosive = false;
    private boolean tracer = false;
    private float spread = 0f;
    private double penetration;

    /**
     * Registry factory constructor; damage falls back to 10.
     */
    public BulletEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level); this.damage = 10.0;
        // At this point ammo is still APFSDS, so this matches the other constructor.
        this.penetration = this.ammo.basePenetration();
    }
    /**
     * Requires ModEntities.BULLET to be registered before it is called.
     */
    public BulletEntity(Level level, Entity owner, double damage) {
        super(ModEntities.BULLET.get(), level);
        this.damage = damage;
        this.penetration = ArmorSystem.APFSDS.basePenetration();
        this.setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    /**
     * Keeps ammo, caliber and penetration in step; calling it after construction replaces the
     * APFSDS defaults both constructors set.
     */
    public void setAmmo(ArmorSystem.AmmoProfile p) {
        this.ammo = p; this.caliber = p.caliber(); this.penetration = p.basePenetration();
    }

    // 拖尾坐标记录
    public final double[] trailX = new double[40];
    /**
     * Room for 40 positions, so with the 80-tick lifetime only the first half of a full flight is
     * recorded.
     */
    public final double[] trailY = new double[40];
    public final double[] trailZ = new double[40];
    public int trailCount = 0;
    // 客户端记录的位置
    public Vec3 clientStartPos = null;

    @Override public void tick() {
        super.tick();
        // The lifetime check runs before any movement or hit test, so an expiring bullet neither
        // moves nor hits on its final tick.
        lifetime--; if (lifetime <= 0) { discard(); return; }
        if (startPos == null) startPos = position();
        // 记录拖尾坐标
        if (trailCount < trailX.length) {
            trailX[trailCount] = getX();
            trailY[trailCount] = getY();
            trailZ[trailCount] = getZ();
            trailCount++;
        }
        // 重力
        setDeltaMovement(getDeltaMovement().add(0, -0.02, 0));

        // Client: record starting position
        if (level().isClientSide && clientStartPos == null) {
            clientStartPos = position();
        }

        // Check hit
        HitResult blockHit = ProjectileUtil.getHitResultOnMoveVector(this,
            entity -> entity != this.getOwner() && entity.isAlive() && !(entity instanceof ArmorZone z && z.vehicle == this.getOwner()));

        if (blockHit.getType() == HitResult.Type.MISS && !level().isClientSide) {
            Vec3 start = this.position();
            Vec3 end = start.add(getDeltaMovement());
            AABB searchBox = this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0);

            Entity owner = this.getOwner();
            List<Entity> candidates = level().getEntities(this, searchBox,
                e -> e != owner && e.isAlive() && e.isPickable() && !e.isSpectator());

            Entity closest = null;
            Vec3 closestPos = null;
            double closestDist = Double.MAX_VALUE;

            for (Entity e : candidates) {
                // Prevents hitting passengers or armor zones of the shooter's own vehicle.
                if (owner != null && (owner.isPassengerOfSameVehicle(e) || e instanceof ArmorZone z && z.vehicle == owner)) continue;
                // Targets are widened by 0.3 so a thin, fast bullet can still clip them; the entry
                // point nearest the start by squared distance is kept.
                AABB expanded = e.getBoundingBox().inflate(0.3);
                java.util.Optional<Vec3> clip = expanded.clip(start, end);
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
        // Handled before move(), so effects and the block blast happen at the position from the
        // start of this tick.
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
    }

    @Override protected void onHitEntity(EntityHitResult hit) {
        // Returns without discarding, so the bullet keeps flying if the result names its owner.
        if (hit.getEntity() == getOwner()) return;
        // Flare decoys stop the bullet
        if (hit.getEntity() instanceof TransparentEntity) { discard(); return; }

        // Armor zone hits reach the parent vehicle only on the server and only while it exists and
        // is not removed; the flame and discard still run on either side.
        if (hit.getEntity() instanceof ArmorZone zone) {
            if (!level().isClientSide && zone.vehicle != null && !zone.vehicle.isRemoved()) {
                zone.vehicle.onProjectileHit(this, hit.getLocation(), this.ammo, this.damage);
            }
            spawnFlame();
            if (this.explosive) { }
            discard();
        } else {
            if (!level().isClientSide) {
                if (hit.getEntity() instanceof ArmoredVehicle av) {
                    av.onProjectileHit(this, hit.getLocation(), this.ammo, this.damage);
                } else {
                    if (this.explosive) {
                    }
                    hit.getEntity().hurt(level().damageSources().generic(), (float) this.damage);
                }
                // Broadcast hit event
                level().broadcastEntityEvent(this, (byte) 3);
            }
            // spawnFlame returns at once on the server, so particles appear only where this runs
            // client-side.
            spawnFlame();
            if (this.explosive) { }
            discard();
        }
    }
    @Override protected void onHitBlock(BlockHitResult hit) {
        if (this.explosive) { }
        if (this.tracer) { }
        if (!level().isClientSide) {
            ServerLevel sl = (ServerLevel) level();
            // Power 0.5 with ExplosionInteraction.NONE gives a small blast that leaves blocks
            // intact.
            sl.explode(this, getX(), getY(), getZ(), 0.5f, Level.ExplosionInteraction.NONE);
            HitParticles.spawnTinyHitEffect(sl, getX(), getY(), getZ(), this.random);
            // Quieter than the bomb at volume 1, with pitch between 1.1 and 1.3.
            sl.playSound(null, getX(), getY(), getZ(),
                ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 1.0f, 1.1f + this.random.nextFloat() * 0.2f);
        }
        // Discarding on both sides removes the client copy too.
        discard();
    }

    private void spawnFlame() {
        // 炮弹命中燃烧效果(仅限客户端粒子)
        if (!level().isClientSide) return;
        // Eight flame particles, each velocity component random between -0.25 and 0.25.
        for (int i = 0; i < 8; i++) {
            level().addParticle(ParticleTypes.FLAME,
                getX(), getY(), getZ(),
                (random.nextDouble() - 0.5) * 0.5,
                (random.nextDouble() - 0.5) * 0.5,
                (random.nextDouble() - 0.5) * 0.5);
        }
    }

}
