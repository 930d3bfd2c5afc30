/*
 * Simulates an unguided rocket that flies straight under light gravity for at most 100 ticks. Each
 * tick it records a trail point and adds downward acceleration. It then ray-tests its next move,
 * with a wider server-side search on a miss, handles any hit and moves. Every entity hit, block
 * hit and end of lifetime leads to detonate at power 3. Hits on armour zones or armoured vehicles
 * pass the warhead profile and damage to the vehicle instead of dealing plain damage.
 */
package military;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class UnguidedRocket extends Projectile {
    private final double damage;
    /**
     * Ticks remaining; at 0 the rocket detonates before recording or moving.
     */
    private int lifetime = 100;
    public ArmorSystem.AmmoProfile warhead = ArmorSystem.GUIDED_ROCKET;
    /**
     * Trail buffer for the first 50 tick positions; historyCount stops at 50, and later positions
     * are not stored.
     */
    public final double[] xHistory = new double[50], yHistory = new double[50], zHistory = new double[50];

    public int historyCount = 0;
    public Vec3 startPos = null;
    public Vec3 clientPos = null;

    /**
     * Type-and-level constructor: damage is fixed at 60 and no owner is set.
     */
    public UnguidedRocket(EntityType<? extends Projectile> type, Level level) { super(type, level); this.damage = 60.0; }
    public UnguidedRocket(Level level, Entity owner, double damage) { super(ModEntities.UNGUIDED_ROCKET.get(), level); this.damage = damage; setOwner(owner); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        lifetime--;
        if (lifetime <= 0) { detonate(3.0f); return; }
        // Trail history
        if (startPos == null) startPos = this.position();
        if (historyCount < 50) { xHistory[historyCount] = this.getX(); yHistory[historyCount] = this.getY(); zHistory[historyCount] = this.getZ(); historyCount++; }
        // No thrust or drag is applied, so this gravity is the only change to velocity before the
        // move and the path bends down by 0.015 per tick.
        this.setDeltaMovement(this.getDeltaMovement().add(0, -0.015, 0)); // slight gravity

        // Client-side position
        if (this.level().isClientSide && clientPos == null) clientPos = this.position();

        // The same owner and owner-armour-zone exclusions are repeated in the fallback loop below.
        HitResult hitresult = ProjectileUtil.getHitResultOnMoveVector(this, (e) -> e != this.getOwner() && e.isAlive() && !(e instanceof ArmorZone z && z.vehicle == this.getOwner()));
        // Server-only fallback: the swept box grows by 1 and each candidate box by 0.3. The
        // nearest clip point by squared distance wins, so a candidate hit 1 block away beats one
        // hit 2 blocks away.
        if (hitresult.getType() == HitResult.Type.MISS && !this.level().isClientSide) {
            Vec3 from = this.position(); Vec3 to = from.add(this.getDeltaMovement());
            AABB box = this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0);
            Entity owner = this.getOwner();
            List<Entity> candidates = this.level().getEntities(this, box, e -> e != owner && e.isAlive() && e.isPickable() && !e.isSpectator());
            Entity closest = null; Vec3 closestHit = null; double closestDist = Double.MAX_VALUE;
            for (Entity candidate : candidates) {
                if (owner != null && (owner.isPassengerOfSameVehicle(candidate) || candidate instanceof ArmorZone z && z.vehicle == owner)) continue;
                AABB eb = candidate.getBoundingBox().inflate(0.3);
                Optional<Vec3> hit = eb.clip(from, to);
                if (hit.isPresent()) { double d = from.distanceToSqr(hit.get()); if (d < closestDist) { closestDist = d; closest = candidate; closestHit = hit.get(); }}
            }
            if (closest != null && closestHit != null) hitresult = new EntityHitResult(closest, closestHit);
        }
        if (hitresult.getType() != HitResult.Type.MISS) this.onHit(hitresult);

        this.move(MoverType.SELF, this.getDeltaMovement());
        if (this.level().isClientSide) clientPos = this.position();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Check if we hit an ArmorZone
        if (result.getEntity() instanceof ArmorZone zone) {
            if (!this.level().isClientSide) {
                ArmoredVehicle vehicle = zone.vehicle;
                if (vehicle != null && !vehicle.isRemoved()) {
                    vehicle.onProjectileHit(this, result.getLocation(), this.warhead, this.damage);
                }
            }
            detonate(3.0f); return;
        }
        if (!this.level().isClientSide) {
            if (result.getEntity() instanceof ArmoredVehicle vehicle) {
                vehicle.onProjectileHit(this, result.getLocation(), this.warhead, this.damage);
            } else {
                // Other entities take the full damage as generic damage.
                result.getEntity().hurt(this.level().damageSources().generic(), (float) damage);
            }
        }
        detonate(3.0f);
    }

    @Override
    protected void onHitBlock(BlockHitResult result) { detonate(3.0f); }

    /**
     * TNT interaction lets the blast break blocks; effects run only on the server, while discard
     * runs on both sides.
     */
    private void detonate(float power) {
        if (!this.level().isClientSide) {
            ServerLevel sl = (ServerLevel) this.level();
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), power, Level.ExplosionInteraction.TNT);
            HitParticles.spawnHitEffect(sl, this.getX(), this.getY(), this.getZ(), random);
            sl.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.EXPLOSION_PROJECTILE.get(), SoundSource.NEUTRAL, 2.5f, 0.95f + random.nextFloat() * 0.1f);
        }
        this.discard();
    }
}
