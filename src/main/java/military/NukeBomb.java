/*
 * Simulates a free-falling bomb. Each tick adds gravity, slight horizontal drag and spin, checks
 * the path for a hit and moves, then detonates if it is touching the ground. Any entity or block
 * hit also detonates it. Only an ArmoredVehicle receives the impact damage with the nuclear
 * warhead profile; other entities are left to the blast. detonate makes a TNT-type explosion of
 * size radius. When blastDamage is above zero, it also hurts entities within 1.5 times radius,
 * except the owner, with linear falloff.
 */
package military;

import java.util.List;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class NukeBomb extends Projectile {
    private final double damage;
    public ArmorSystem.AmmoProfile warhead = ArmorSystem.NUCLEAR;
    /**
     * Explosion power passed to explode and the base of the blast-damage range; the default 45
     * gives a range of 67.5 blocks.
     */
    public float radius = 45f;
    /**
     * Neither constructor sets this, so the extra blast damage runs only if a caller assigns a
     * positive value.
     */
    public double blastDamage = 0; // peak blast damage, scaled down with distance

    public Vec3 clientPos = null;

    public NukeBomb(EntityType<? extends Projectile> type, Level level) { super(type, level); this.damage = 2000.0; }
    public NukeBomb(Level level, Entity owner, double damage) { super(ModEntities.NUKE_BOMB.get(), level); this.damage = damage; setOwner(owner); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        // Each tick vertical speed drops by 0.06 and horizontal speed keeps 99%, so sideways drift
        // fades slowly while the fall speeds up.
        this.setDeltaMovement(this.getDeltaMovement().add(0, -0.06, 0)); // Slow, heavy fall
        this.setDeltaMovement(this.getDeltaMovement().multiply(0.99, 1.0, 0.99)); // minimal air resistance
        this.setYRot(this.getYRot() + 3.0f); // Tumble

        // Client-side position
        if (this.level().isClientSide && clientPos == null) clientPos = this.position();

        // The ray filter excludes only the owner, and there is no widened fallback search as the
        // rockets have.
        HitResult hitresult = ProjectileUtil.getHitResultOnMoveVector(this, (e) -> e != this.getOwner() && e.isAlive());
        if (hitresult.getType() != HitResult.Type.MISS) this.onHit(hitresult);

        this.move(MoverType.SELF, this.getDeltaMovement());
        if (this.level().isClientSide) clientPos = this.position();

        // Touching the ground after the move also detonates it, even when the ray test found
        // nothing; a bomb the ray test already detonated is gone.
        if (!this.isRemoved() && this.onGround()) detonate();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!this.level().isClientSide && result.getEntity() instanceof ArmoredVehicle vehicle) {
            vehicle.onProjectileHit(this, result.getLocation(), warhead, damage);
        }
        detonate();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) { detonate(); }

    private void detonate() {
        if (!this.level().isClientSide) {
            ServerLevel sl = (ServerLevel) this.level();
            // Main explosion
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), radius, Level.ExplosionInteraction.TNT);

            // Blast damage to all entities in range
            if (blastDamage > 0) {
                // The inflated box is a cube; the distance test below trims it to a sphere.
                List<Entity> nearby = this.level().getEntities(this, this.getBoundingBox().inflate(radius * 1.5));
                for (Entity e : nearby) {
                    if (e == this.getOwner()) continue;
                    double dist = e.distanceTo(this);
                    if (dist < radius * 1.5) {
                        // Linear falloff: with blastDamage 1000 and radius 45, an entity 33.75
                        // blocks away gets 1000 * (1 - 33.75 / 67.5) = 500.
                        float dmgScale = 1.0f - (float)(dist / (radius * 1.5));
                        e.hurt(this.level().damageSources().explosion(this, this.getOwner()), (float)(blastDamage * dmgScale));
                    }
                }
            }

            // Explosion particles
            HitParticles.spawnLargeHitEffect(sl, this.getX(), this.getY(), this.getZ(), random);

            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                ModSounds.EXPLOSION_VEHICLE.get(), SoundSource.NEUTRAL, 16.0f, 0.6f + random.nextFloat() * 0.15f);
        }
        this.discard();
    }
}
