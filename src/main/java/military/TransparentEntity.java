/*
 * Runs a short-lived invisible flare decoy: each tick the server ages it toward removal while both
 * sides apply the falling motion, and only the client draws its smoke, flame and lava particles.
 * The age counter is the only state it keeps, saved and loaded through the "age" tag, so a
 * reloaded decoy finishes its remaining lifetime instead of starting over.
 */
package military;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

/**
 * Flare decoy entity.
 *
 * Behaviour:
 *  - Falls under gravity and decelerates in air.
 *  - On the client, emits a large smoke cloud plus flame particles.
 *  - Discards itself after 80 ticks.
 */
public final class TransparentEntity extends Entity {

    /**
     * Ticks lived. It is not registered as synced data, so each side counts its own ticks.
     */
    private int age = 0;

    public TransparentEntity(EntityType<?> type, Level world) {
        super(type, world);
        setInvisible(true);
        // Keeps gravity on in tick, which adds downward speed only while noPhysics is false.
        this.noPhysics = false;
        this.noCulling  = true;
    }

    public TransparentEntity(Level world) {
        // Takes the entity type from the FLARE_DECOY registration.
        this(ModEntities.FLARE_DECOY.get(), world);
    }

    // ── Tick ──────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        age++;

        // Lifetime: 80 ticks
        if (!level().isClientSide && age >= 80) {
            // Only the server removes the decoy, once age reaches 80 after the increment.
            // Returning here skips movement and particles for the removed entity.
            discard();
            return;
        }

        // Gravity — falls, decelerated by air
        if (!this.noPhysics)
            this.setDeltaMovement(this.getDeltaMovement().add(0, -0.04, 0));
        // Each tick the speed gains -0.04, the entity moves by it, and then it keeps 96% of it.
        // From rest it moves -0.04 and keeps -0.0384; next tick it moves -0.0784. The speed
        // settles where v = 0.96(v - 0.04), so v = -0.96 and the fall approaches 1.0 block per
        // tick.
        this.move(MoverType.SELF, this.getDeltaMovement());
        this.setDeltaMovement(this.getDeltaMovement().scale(0.96));

        // Client: dense smoke column, spread wide
        if (level().isClientSide) {
            double cx = getX(), cy = getY(), cz = getZ();

            // ── Big drifting cloud ────────────────────────────────────
            // Wide random offset so particles don't all stack at center
            for (int i = 0; i < 12; i++) {
                double spread = 3.0;
                // Each client tick adds 12 puffs in a 3 by 3 block square around the centre, from
                // 0 to 2.5 blocks above it.
                level().addParticle(
                    ParticleTypes.LARGE_SMOKE,
                    cx + (random.nextDouble() - 0.5) * spread,
                    cy + random.nextDouble() * 2.5,
                    cz + (random.nextDouble() - 0.5) * spread,
                    (random.nextDouble() - 0.5) * 0.15,
                    0.04 + random.nextDouble() * 0.06,   // rise upward
                    (random.nextDouble() - 0.5) * 0.15);
            }

            // ── Core plume ────────────────────────────────────────────
            for (int i = 0; i < 5; i++) {
                level().addParticle(
                    ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    cx + (random.nextDouble() - 0.5) * 1.5,
                    cy + 0.5,
                    cz + (random.nextDouble() - 0.5) * 1.5,
                    (random.nextDouble() - 0.5) * 0.05,
                    0.07 + random.nextDouble() * 0.05,   // fast updraft
                    (random.nextDouble() - 0.5) * 0.05);
            }

            // ── Flame sparks ──────────────────────────────────────────
            for (int i = 0; i < 4; i++) {
                level().addParticle(
                    ParticleTypes.FLAME,
                    cx + (random.nextDouble() - 0.5) * 0.6,
                    cy + (random.nextDouble() - 0.5) * 0.6,
                    cz + (random.nextDouble() - 0.5) * 0.6,
                    (random.nextDouble() - 0.5) * 0.05,
                    0.02,
                    (random.nextDouble() - 0.5) * 0.05);
            }

            // ── Lava drops every third tick ───────────────────────────
            if (age % 3 == 0) {
                // Six drops fall on each tick whose age is a multiple of 3. Each is thrown upward
                // at 0.2 to 0.5, with sideways speed up to 0.15 either way.
                for (int i = 0; i < 6; i++) {
                    level().addParticle(
                        ParticleTypes.LAVA,
                        cx + (random.nextDouble() - 0.5) * 0.4,
                        cy + 0.2,
                        cz + (random.nextDouble() - 0.5) * 0.4,
                        (random.nextDouble() - 0.5) * 0.3,
                        0.2 + random.nextDouble() * 0.3,
                        (random.nextDouble() - 0.5) * 0.3);
                }
            }
        }
    }

    // ── Required overrides ────────────────────────────────────────────

    @Override public boolean isPickable()             { return true;  }
    @Override public boolean isAttackable()           { return false; }
    /**
     * Ignores all damage, so hits neither change nor remove the decoy.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return false; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("age");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("age", age);
    }
}
