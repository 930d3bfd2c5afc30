/*
 * Simulates a homing anti-armour missile as a projectile entity. In tick it counts down its
 * lifetime, records a trail point and steers toward its target with fuel-limited acceleration. It
 * then turns to face along its velocity and looks for a hit along its next move before moving.
 * Entity hits go to onHitEntity, which hands armour hits to the vehicle with the warhead profile.
 * Block hits go to onHitBlock, which can let the missile pass through several blocks by spending
 * its penetration value; several ends of flight go through detonate, which explodes on the server
 * and removes the missile.
 */
package military;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class HeatMissile extends Projectile {
    /**
     * Homing target; when it is null or dead the missile stops steering and falls under gravity
     * instead.
     */
    private Entity target;
    private final double damage;
    /**
     * Ticks left before the missile detonates on its own at power 5.
     */
    private int lifetime = 200;
    /**
     * Steering strength: turnRate / 90 is the lerp fraction per tick, so 5 moves the heading about
     * 0.056 of the way toward the target, capped at 1 for rates of 90 or more.
     */
    private float turnRate = 5.0f;
    /**
     * Boost budget, spent at one unit per guided tick; while any remains, speed climbs by 0.2 per
     * tick up to 5.
     */
    private float fuel = 60.0f;
    private ArmorSystem.AmmoProfile warhead = ArmorSystem.HEAT_MISSILE;
    /**
     * Remaining penetration, reduced by each block the missile passes through and refilled
     * whenever setWarhead is called.
     */
    private double penetration;
    /**
     * Trail positions sampled once per tick before moving; only the first 60 ticks are stored, and
     * historyCount is the fill level.
     */
    public final double[] xHistory = new double[60], yHistory = new double[60], zHistory = new double[60];

    public int historyCount = 0;
    public Vec3 startPos = null;
    public Vec3 clientPos = null;

    /**
     * Type-and-level constructor: damage is fixed at 100 and no target or owner is set.
     */
    public HeatMissile(EntityType<? extends Projectile> type, Level level) {
        super(type, level); this.damage = 100.0; this.penetration = ArmorSystem.HEAT_MISSILE.basePenetration();
    }
    public HeatMissile(Level level, Entity owner, double damage, Entity target) {
        super(ModEntities.HEAT_MISSILE.get(), level);
        this.damage = damage; this.target = target; this.penetration = ArmorSystem.HEAT_MISSILE.basePenetration();
        setOwner(owner);
    }
    /**
     * Replaces the warhead and refills penetration from it, so calling this mid-flight restores
     * any penetration already spent.
     */
    public void setWarhead(ArmorSystem.AmmoProfile w) { this.warhead = w; this.penetration = w.basePenetration(); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        lifetime--;
        // Lifetime is checked first, so on its last tick an expired missile neither records
        // history nor moves.
        if (lifetime <= 0) { detonate(5.0f); return; }
        // Record trail history
        if (startPos == null) startPos = this.position();
        if (historyCount < 60) { xHistory[historyCount] = this.getX(); yHistory[historyCount] = this.getY(); zHistory[historyCount] = this.getZ(); historyCount++; }
        Vec3 motion = this.getDeltaMovement();
        // Client: set clientPos early
        if (this.level().isClientSide && clientPos == null) clientPos = this.position();

        if (target != null && target.isAlive()) {
            Vec3 toTarget = target.position().add(0, 0.5, 0).subtract(this.position());
            double dist = toTarget.length();
            // The aim point sits 0.5 above the target's position; within 2 blocks of it the hit is
            // applied directly without a ray test, and the tick ends without moving.
            if (dist < 2.0) { onHitEntity(new EntityHitResult(target)); return; }

            // Steer toward the target by lerping the direction
            Vec3 desiredDir = toTarget.normalize();
            Vec3 currentDir = motion.normalize();
            // Example: with turnRate 5 the new heading is about 94% current direction and 6%
            // direction to target, so a sharp turn takes many ticks.
            Vec3 newDir = currentDir.lerp(desiredDir, Math.min(1.0, turnRate / 90.0));

            double speed = motion.length();
            double newSpeed;
            // Example: starting at speed 1, speed reaches the cap of 5 after 20 guided ticks; once
            // fuel is gone it falls by 0.02 per tick to a floor of 3, and a missile already slower
            // than 3 is set to 3 at once.
            if (fuel > 0) { newSpeed = Math.min(speed + 0.2, 5.0); fuel -= 1.0f; }
            else { newSpeed = Math.max(speed - 0.02, 3.0); }

            this.setDeltaMovement(newDir.scale(newSpeed));
        } else {
            // With no live target there is no thrust: only 0.03 per tick of downward acceleration
            // is added, and fuel is not spent.
            this.setDeltaMovement(motion.add(0, -0.03, 0));
        }

        // Update rotation from velocity
        Vec3 vel = this.getDeltaMovement().normalize();
        // Yaw and pitch follow the velocity: moving along +z gives yaw 0, along +x gives yaw -90,
        // and straight up gives pitch -90.
        this.setYRot((float) Math.toDegrees(Math.atan2(-vel.x, vel.z)));
        this.setXRot((float) Math.toDegrees(Math.asin(-vel.y)));

        // Hit detection; on a miss the server also searches an expanded bounding box
        HitResult hitresult = ProjectileUtil.getHitResultOnMoveVector(this, (e) -> e != this.getOwner() && e.isAlive() && !(e instanceof ArmorZone z && z.vehicle == this.getOwner()));
        // Server-only fallback: the swept box grows by 1 and each candidate box by 0.3. The
        // candidate whose clip point is nearest by squared distance wins, so one hit 1 block away
        // (1) beats one 2 blocks away (4).
        if (hitresult.getType() == HitResult.Type.MISS && !this.level().isClientSide) {
            Vec3 from = this.position();
            Vec3 to = from.add(this.getDeltaMovement());
            AABB box = this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0);
            Entity owner = this.getOwner();
            List<Entity> candidates = this.level().getEntities(this, box, e -> e != owner && e.isAlive() && e.isPickable() && !e.isSpectator());
            Entity closest = null; Vec3 closestHit = null; double closestDist = Double.MAX_VALUE;
            for (Entity candidate : candidates) {
                // Entities sharing the owner's vehicle and the owner's own armour zones are
                // excluded here as well.
                if (owner != null && (owner.isPassengerOfSameVehicle(candidate) || candidate instanceof ArmorZone z && z.vehicle == owner)) continue;
                AABB eb = candidate.getBoundingBox().inflate(0.3);
                Optional<Vec3> hit = eb.clip(from, to);
                if (hit.isPresent()) { double d = from.distanceToSqr(hit.get()); if (d < closestDist) { closestDist = d; closest = candidate; closestHit = hit.get(); }}
            }
            if (closest != null && closestHit != null) hitresult = new EntityHitResult(closest, closestHit);
        }
        // The hit is handled before moving, so a blast happens at the current position; move still
        // runs afterwards in the same tick.
        if (hitresult.getType() != HitResult.Type.MISS) this.onHit(hitresult);

        this.move(MoverType.SELF, this.getDeltaMovement());
        // Client: update clientPos after move
        if (this.level().isClientSide) clientPos = this.position();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Hitting a TransparentEntity plays effects and removes the missile with no explosion and
        // no damage.
        if (result.getEntity() instanceof TransparentEntity) {
            if (!this.level().isClientSide) { ServerLevel sl = (ServerLevel) this.level(); HitParticles.spawnHitEffect(sl, this.getX(), this.getY(), this.getZ(), random); sl.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 1.5f, 1.2f + random.nextFloat() * 0.2f); }
            this.discard(); return;
        }
        // Check if we hit an ArmorZone
        if (result.getEntity() instanceof ArmorZone zone) {
            if (!this.level().isClientSide) {
                ArmoredVehicle vehicle = zone.vehicle;
                if (vehicle != null && !vehicle.isRemoved()) {
                    vehicle.onProjectileHit(this, result.getLocation(), warhead, damage);
                }
            }
            detonate(4.0f); return;
        }
        if (!this.level().isClientSide) {
            if (result.getEntity() instanceof ArmoredVehicle vehicle) {
                vehicle.onProjectileHit(this, result.getLocation(), warhead, damage);
            } else {
                // Anything that is not an armoured vehicle takes the full damage as generic
                // damage.
                result.getEntity().hurt(this.level().damageSources().generic(), (float) damage);
            }
        }
        detonate(4.0f);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        Direction face = result.getDirection();
        BlockPos pos = result.getBlockPos();
        Vec3 normal = new Vec3(face.getNormal().getX(), face.getNormal().getY(), face.getNormal().getZ());
        Vec3 motionDir = this.getDeltaMovement().normalize();
        // Angle from the face normal: 0 is head-on and 90 is parallel. Flying straight down onto a
        // top face gives |dot| = 1 and 0 degrees; min keeps acos from getting a value above 1.
        double impactAngle = Math.toDegrees(Math.acos(Math.min(1.0, Math.abs(motionDir.dot(normal)))));

        // Grazing >70 deg: small blast, missile is removed
        if (impactAngle > 70) {
            if (!this.level().isClientSide) { ServerLevel sl = (ServerLevel) this.level(); this.level().explode(this, this.getX(), this.getY(), this.getZ(), 1.5f, Level.ExplosionInteraction.NONE); HitParticles.spawnTinyHitEffect(sl, this.getX(), this.getY(), this.getZ(), random); sl.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 1.5f, 1.4f + random.nextFloat() * 0.2f); }
            this.discard(); return;
        }
        // Glancing angle 60-70 deg: detonate with reduced power
        if (impactAngle > 60) {
            detonate(2.5f); return;
        }

        // Penetrate based on block hardness + impact angle
        if (!this.level().isClientSide) {
            // RHA equivalent per block type
            BlockState state = this.level().getBlockState(pos);
            double blockRha;
            if (state.isAir()) blockRha = 0;
            else {
                // Material is picked by substring of the lowercased description id; the metal test
                // comes first, so a name holding both "iron" and "wood" counts as 300.
                String name = state.getBlock().getDescriptionId().toLowerCase();
                if (name.contains("iron") || name.contains("steel") || name.contains("metal") || name.contains("anvil") || name.contains("obsidian"))
                    blockRha = 300;
                else if (name.contains("wood") || name.contains("plank") || name.contains("log") || name.contains("dirt") || name.contains("grass") || name.contains("sand") || name.contains("gravel"))
                    blockRha = 40;
                else {
                    // Other blocks: scale by hardness
                    float hardness = state.getDestroySpeed(this.level(), pos);
                    // Example: hardness 1.5 gives 120 and hardness 3 gives 240; hardness below
                    // 0.75, including a negative value, is floored to a factor of 0.5, giving 60.
                    blockRha = 120 * Math.max(0.5, hardness / 1.5);
                }
            }
            // Effective thickness = RHA / cos(angle)
            double effective = blockRha / Math.max(0.25, Math.cos(Math.toRadians(impactAngle)));
            // On a penetration the remaining value carries over to the next block. The missile
            // keeps flying at 80% of its speed, from where its path leaves this block, with a
            // small explosion that spares blocks.
            if (penetration >= effective) {
                penetration -= effective;
                ServerLevel sl = (ServerLevel) this.level();
                this.level().explode(this, this.getX(), this.getY(), this.getZ(), 0.8f, Level.ExplosionInteraction.NONE);
                HitParticles.spawnTinyHitEffect(sl, this.getX(), this.getY(), this.getZ(), random);
                sl.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 1.2f, 1.6f + random.nextFloat() * 0.3f);
                this.setDeltaMovement(this.getDeltaMovement().scale(0.8));
                // Clipping from 2 blocks ahead back to the hit point finds where the path exits
                // this block; if the segment misses the cube, the position is left as it is.
                new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)
                        .clip(result.getLocation().add(motionDir.scale(2.0)), result.getLocation()).ifPresent(this::setPos);
                return; // Continue through
            }
            // Didn't penetrate: detonate
            penetration = 0;
            // A stopped missile explodes at power 2 without breaking blocks and is removed; unlike
            // detonate, no sound is played.
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), 2.0f, Level.ExplosionInteraction.NONE);
            if (!this.level().isClientSide) HitParticles.spawnHitEffect((ServerLevel) this.level(), this.getX(), this.getY(), this.getZ(), random);
            this.discard();
        }
    }

    /**
     * Uses TNT interaction, so unlike the blasts in onHitBlock it can break blocks; effects run
     * only on the server, while discard runs on both sides.
     */
    private void detonate(float power) {
        if (!this.level().isClientSide) {
            ServerLevel sl = (ServerLevel) this.level();
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), power, Level.ExplosionInteraction.TNT);
            HitParticles.spawnHitEffect(sl, this.getX(), this.getY(), this.getZ(), random);
            sl.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 3.0f, 0.9f + random.nextFloat() * 0.2f);
        }
        this.discard();
    }
}
