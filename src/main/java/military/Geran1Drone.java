/*
 * A remotely flown drone entity that flies by the same per-tick flight rules as the planes and
 * explodes when it strikes a solid block or runs out of health, then returns its operator to solid
 * ground. Each server tick counts down the control timeout and, with the engine on, calls detonate
 * if the block it is about to enter is solid; hurt sends fatal damage to the same method. detonate
 * finds the operator among this level's players and protects them during the blast. It then moves
 * them with teleportOperator and discards the drone. The operator, mount position and control
 * state persist in save data.
 */
package military;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class Geran1Drone extends ArmoredVehicle {

    /**
     * Player who is restored after detonation; while null, detonate only explodes and discards.
     */
    public UUID operatorUUID = null;

    /**
     * Cleared by serverTick once controlTimeout reaches zero; clientTick also requires it before
     * playing the flight sound.
     */
    boolean controlled = false;
    int controlTimeout = 0;

    /**
     * Set on the first detonate call, so later detonate calls and hurt both return early while the
     * explosion runs.
     */
    private boolean exploding = false;
    /**
     * Where the operator is returned to; when null, detonate aims five blocks above the drone
     * instead.
     */
    Vec3 mountPosition = null;

    public Geran1Drone(EntityType<?> type, Level level) {
        super(type, level, VehicleStats.DRONE_GERAN1);
    }

    /** For a drone that flies and detonates the same way under another preset. */
    protected Geran1Drone(EntityType<?> type, Level level, VehicleStats spec) {
        super(type, level, spec);
    }

    @Override
    protected final double[] getSeatOffset() {
        // Same three numbers as in positionRider, so the two must change together.
        return new double[]{-0.12386875, 2.1607875, 4.997975};
    }

    @Override
    public void positionRider(Entity passenger, MoveFunction callback) {
        if (!hasPassenger(passenger)) return;
        if (!level().isClientSide && passenger instanceof Player player) {
            // The rider is hidden on the server every time it is positioned; detonate and
            // teleportOperator make the operator visible again.
            player.setInvisible(true);
        }
        double[] offset = getWorldOffset(-0.12386875, 2.1607875, 4.997975);
        // The rider sits half a block below the computed seat point.
        callback.accept(passenger, offset[0], offset[1] - 0.5, offset[2]);
    }

    @Override
    protected final Vec3 computeFlightMotion(Vec3 motion) {
        boolean hasDriver = !getPassengers().isEmpty();

        if (!hasDriver) {
            // Unpiloted, the drone coasts: it keeps 98% of horizontal and 95% of vertical motion
            // per tick and gains twice spec gravity downward, skipping aim, thrust and lift.
            return motion.multiply(0.98, 0.95, 0.98).add(0, -spec.gravity * 2.0, 0);
        }

        float turnSpeed = 90f * (float) spec.turnRate;
        applyAim(aimYawInput, aimPitchInput, turnSpeed, 60f);
        // Aim input is zeroed after it is applied, so one input acts for one tick only.
        aimYawInput = 0;
        aimPitchInput = 0;
        updateRoll();

        Vec3 look = RotationMath.toDirection(getYRot(), pitch - 10f);
        // Throttle is divided by 10, so a throttle of 5 adds half the look vector each tick, with
        // its vertical part halved again below.
        float throttleFactor = (float)(throttle / 10.0);

        if (isEngineOn() && throttleFactor > 0.001f) {
            Vec3 thrustVec = motion.add(
                look.x * throttleFactor,
                look.y * throttleFactor * 0.5,
                look.z * throttleFactor
            );
            motion = blendVelocity(thrustVec, look, 0.22);
        }

        double horizontalSpeed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);

        if (!isEngineOn()) {
            // With the engine off there is no lift, only a 0.03 downward pull while airborne.
            if (!onGround()) {
                motion = motion.add(0, -0.03, 0);
            }
        } else {
            // past 20 degrees of pitch, lift gives way to climbing or diving
            float pitchMag = Math.abs(pitch);
            // At pitch 40 this gives (40-20)/40 = 0.5, squared to 0.25, so lift keeps 75% weight
            // and the steep-pitch term 25%; from 60 degrees up the blend is 1 and lift is gone.
            float latitudeBlend = Mth.clamp((pitchMag - 20f) / 40f, 0f, 1f);
            latitudeBlend = latitudeBlend * latitudeBlend;
            double steepness = horizontalSpeed * spec.thrustFactor * 0.3;
            // Positive pitch takes -1.3 × maxSpeed and negative pitch +0.6 × maxSpeed, so the
            // steep term pushes harder one way than the other.
            double result = (steepness + spec.gravity) * (1.0f - latitudeBlend)
                    + (pitch > 0f ? -spec.maxSpeed * 1.3 : spec.maxSpeed * 0.6) * latitudeBlend;
            motion = motion.add(0, result, 0);
        }

        // 4% drag on every axis, then the speed is scaled down to spec.maxSpeed if above it,
        // keeping the direction.
        motion = motion.multiply(0.96, 0.96, 0.96);
        double speed = motion.length();
        if (speed > spec.maxSpeed) {
            motion = motion.scale(spec.maxSpeed / speed);
        }
        // On the ground with pitch under 40, pitch decays 3% per tick toward level.
        if (onGround() && Math.abs(pitch) < 40f) pitch *= 0.97f;
        return motion;
    }

    @Override
    protected final void serverTick() {
        super.serverTick();

        if (controlled) {
            controlTimeout--;
            if (controlTimeout <= 0) {
                controlled = false;
            }
        }

        if (isEngineOn()) {
            // Position plus current motion is where the drone will be next tick. This check runs
            // only with the engine on, so a drone with its engine off does not detonate here.
            Vec3 nextPos = position().add(getDeltaMovement());
            BlockPos checkPos = BlockPos.containing(nextPos.x, nextPos.y, nextPos.z);
            BlockState blockState = level().getBlockState(checkPos);
            if (blockState.isSolid()) {
                detonate();
            }
        }
    }

    // Detonates the drone and brings its operator back to a safe spot.
    public final void detonate() {
        if (level().isClientSide) return;
        if (exploding) return;
        exploding = true;

        ServerPlayer operator = null;
        // Computed before the blast from the drone's current position.
        Vec3 restorePos = mountPosition != null ? mountPosition : new Vec3(getX(), getY() + 5, getZ());

        if (operatorUUID != null) {
            // Only players in this level are searched; an operator elsewhere is not found, and the
            // explosion and discard still happen.
            for (Player p : level().players()) {
                if (p.getUUID().equals(operatorUUID) && p instanceof ServerPlayer sp) {
                    operator = sp;
                    break;
                }
            }
        }
        if (operator != null) {
            // Invulnerable through the power-8 TNT-style explosion centred on the drone, which the
            // operator may still be riding.
            operator.setInvulnerable(true);
        }

        level().explode(this, getX(), getY(), getZ(), 8.0f, Level.ExplosionInteraction.TNT);

        if (operator != null) {
            // teleportOperator repeats the dismount and visibility steps, then clears
            // invulnerability itself, so the next line repeats that too.
            if (operator.getVehicle() != null) operator.stopRiding();
            operator.setInvisible(false);
            teleportOperator(operator, restorePos);
            operator.setInvulnerable(false);
        }

        this.discard();
        // Control state is reset after discard.
        mountPosition = null;
        operatorUUID = null;
        controlled = false;
        controlTimeout = 0;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is ignored on the client and during an explosion; otherwise health is floored at
        // zero, and any hit returns true even when it triggers detonation.
        if (level().isClientSide) return false;

        if (exploding) return false;

        setHealth(Math.max(0f, getHealth() - amount));

        if (getHealth() <= 0) {
            detonate();
        }

        return true;
    }

    void teleportOperator(ServerPlayer sp, Vec3 savePos) {
        // The cast holds because detonate, the only caller shown, returns on the client before
        // reaching here.
        ServerLevel targetLevel = (ServerLevel) this.level();
        BlockPos spawnPos = BlockPos.containing(savePos.x, savePos.y, savePos.z);
        // Loads the chunk first so the block scan below reads the real blocks.
        targetLevel.getChunkAt(spawnPos);

        double y = savePos.y;
        boolean found = false;

        // look downward for the first solid block to stand on
        for (int checkY = (int)(savePos.y + 5); checkY > targetLevel.getMinBuildHeight(); checkY--) {
            BlockPos check = new BlockPos(Mth.floor(savePos.x), checkY, Mth.floor(savePos.z));
            BlockState blockState = targetLevel.getBlockState(check);
            if (blockState.isSolid() && !blockState.isAir()) {
                y = checkY + 1.0;
                found = true;
                break;
            }
        }

        if (!found) {
            // No ground in that column, so the player goes to the level's shared spawn, centred on
            // its block and one above it.
            BlockPos fallback = targetLevel.getSharedSpawnPos();
            targetLevel.getChunkAt(fallback);
            y = fallback.getY() + 1;
            savePos = new Vec3(fallback.getX() + 0.5, y, fallback.getZ() + 0.5);
        }

        if (sp.getVehicle() != null) sp.stopRiding();
        sp.setInvisible(false);
        // The player is moved on the server and on its connection, and then fall distance is
        // cleared so the drop does not hurt on landing.
        sp.teleportTo(savePos.x, y, savePos.z);
        sp.connection.teleport(savePos.x, y, savePos.z, sp.getYRot(), sp.getXRot());
        sp.resetFallDistance();
        sp.setInvulnerable(false);
    }

    @Override
    protected final double[] getHitboxSize() {
        return new double[]{1.25, 1.5};
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "propellerController", this::propellerAnimation));
    }

    protected PlayState propellerAnimation(AnimationState<Geran1Drone> state) {
        if (isEngineOn()) {
            // Propellers spin while the engine is on; otherwise the idle loop plays.
            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.geran1.propeller_spin"));
        } else {
            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.geran1.idle"));
        }
    }

    @Override
    protected final void clientTick() {
        super.clientTick();
        boolean sounding = isEngineOn() && controlled;
        // The flight loop sounds only while the engine is on and control is active.
        EntitySounds.playLoop(this, ModSounds.GERAN1_FLIGHT.get(), 0.75f, 1f, sounding);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Each key is optional; a missing key leaves the field at its current value.
        if (tag.hasUUID("OperatorUUID")) {
            operatorUUID = tag.getUUID("OperatorUUID");
        }
        if (tag.contains("MountX") && tag.contains("MountY") && tag.contains("MountZ")) {
            mountPosition = new Vec3(tag.getDouble("MountX"), tag.getDouble("MountY"), tag.getDouble("MountZ"));
        }
        if (tag.contains("IsControlled")) {
            controlled = tag.getBoolean("IsControlled");
        }
        if (tag.contains("ControlTimeout")) {
            controlTimeout = tag.getInt("ControlTimeout");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Operator and mount are written only when set; the control flag and timeout are always
        // written.
        if (operatorUUID != null) {
            tag.putUUID("OperatorUUID", operatorUUID);
        }
        if (mountPosition != null) {
            tag.putDouble("MountX", mountPosition.x);
            tag.putDouble("MountY", mountPosition.y);
            tag.putDouble("MountZ", mountPosition.z);
        }
        tag.putBoolean("IsControlled", controlled);
        tag.putInt("ControlTimeout", controlTimeout);
    }
}
