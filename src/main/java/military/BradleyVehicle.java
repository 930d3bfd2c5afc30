package military;

import military.ArmorSystem.ArmorValues;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Bradley tracked vehicle.
 *
 * The first passenger aims the turret independently from the hull direction;
 * turret yaw and pitch are synced from server to client.
 */
public class BradleyVehicle extends ArmoredVehicle {

    // Synced data for client-side rendering
    private static final EntityDataAccessor<Float> turretYawData = SynchedEntityData.defineId(BradleyVehicle.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> turretPitchData = SynchedEntityData.defineId(BradleyVehicle.class, EntityDataSerializers.FLOAT);

    // Turret state (independent from hull)
    private float turretYaw = 0f;
    public float turretYawDelta = 0f;      // Turret yaw relative to the hull
    public float prevTurretYawDelta = 0f;  // Previous state for interpolation
    public float turretPitch = 0f;    // Gun elevation angle (Pitch up/down)
    public float prevTurretPitch = 0f;// Previous state for interpolation

    // Track animation state
    private float trackRotation = 0f;

    private boolean turretUpdated = false;

    public BradleyVehicle(EntityType<?> type, Level level) {
        super(type, level, VehicleStats.TANK_BRADLEY);
    }

    /**
     * Register synced data for turret rotation.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(turretYawData, 0.0f);
        builder.define(turretPitchData, 0.0f);
    }

    @Override
    public final ArmorValues getArmorLayout() {
        return ArmorSystem.BRADLEY;
    }

    @Override
    protected final double[] getHitboxSize() {
        return new double[]{2.0, 1.25}; // width, height
    }

    public float maxUpStep() {
        return 1.4f; // tracks climb low obstacles
    }

    @Override
    protected final double[] getSeatOffset() {
        return new double[]{0.0, 3.1, 0.5};
    }

    @Override
    public void positionRider(net.minecraft.world.entity.Entity passenger, net.minecraft.world.entity.Entity.MoveFunction moveFunction) {
        double[] world = getWorldOffset(0.0, 3.1, 0.5);
        moveFunction.accept(passenger, world[0], world[1] - 0.5, world[2]);
    }

    /**
     * Server tick for engine management (same as other vehicles).
     */
    @Override
    protected final void serverTick() {
        super.serverTick();

        // Engine only starts when occupied
        if (!this.getPassengers().isEmpty() && getFuel() > 0 && !isEngineOn()) {
            setEngineOn(true);
        }
        // Engine shuts off when empty
        if (this.getPassengers().isEmpty() && isEngineOn()) {
            setEngineOn(false);
        }
    }

    /**
     * Ground-based movement for the tracked vehicle.
     * Handles: throttle-based forward/backward, hull rotation with the strafe keys, turret synchronization.
     * <p>
     * Turret: Player orientation directly controls turret turning (yaw and pitch)
     */
    @Override
    protected final Vec3 computeGroundMotion(Vec3 gravityVec) {
        // Get vehicle forward direction (where hull is facing)
        double yawRad = Math.toRadians(getYRot());
        // Unit forward vector for hull yaw; for example, yaw 0 gives (0, 1) along +Z.
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);

        // Throttle only gives forward velocity
        float moveForceFactor = (float) (throttle / 10.0);

        Vec3 deltaMovement;
        // Reverse only if the vehicle spec allows it
        if (spec.canReverse && throttleBack > 0) {
            // Reverse uses throttleBack directly, not divided by 10 like forward throttle.
            deltaMovement = gravityVec.add(forwardX * -throttleBack, 0, forwardZ * -throttleBack);
        } else {
            deltaMovement = gravityVec.add(forwardX * moveForceFactor, 0, forwardZ * moveForceFactor);
        }

        // Strafe keys turn the hull
        float strafeDir = 0f;
        if (strafeLeft) strafeDir = -1f;
        // When both keys are held, the -1 and +1 cancel, so the hull does not turn.
        if (strafeRight) strafeDir += 1f;

        // Turn rate per tick
        float maxTurnSpeed = 1.5f * (float) spec.turnRate;

        float currentTurnSpeed = strafeDir * maxTurnSpeed;

        // Apply rotation to vehicle body
        setYRot(getYRot() + currentTurnSpeed);

        // Calculate turret rotation (independent from hull body)
        // Turret is controlled directly by the rider's orientation (both yaw and pitch)
        net.minecraft.world.entity.Entity driver = getFirstPassenger();
        // With no rider the turret keeps its last yaw and pitch, and those values are still
        // re-synced every tick.
        if (driver != null) {
            // Turret follows where the player is looking (yaw)
            turretYaw = driver.getYRot();
            // Turret elevation follows where the player is looking (pitch)
            turretPitch = Mth.clamp(-driver.getXRot(), -6.0f, 20.0f); // Limit elevation: -6 degrees (depression) to +20 degrees (elevation)
        }
        // Yaw delta is wrapped to -180..180 so the turret animation takes the short way round the
        // hull.
        turretUpdated = true;

        // Calculate turret rotation delta for animation
        turretYawDelta = Mth.wrapDegrees(turretYaw - this.getYRot());
        // Sync turret state via datatracker
        entityData.set(turretYawData, turretYaw);
        entityData.set(turretPitchData, turretPitch);
        // Aim inputs are cleared because the turret follows the rider's look direction and does
        // not use them.
        aimYawInput = 0f;
        aimPitchInput = 0f;

        // Apply lateral grip
        Vec3 finalMove = deltaMovement.multiply(spec.lateralGrip, 1.0, spec.lateralGrip);

        // Apply speed limit
        double horizontalSpeed = Math.sqrt(finalMove.x * finalMove.x + finalMove.z * finalMove.z);
        // Only horizontal speed is capped; scaling x and z together keeps the heading. Vertical
        // speed is left as it is.
        if (horizontalSpeed > spec.maxSpeed) {
            double scale = spec.maxSpeed / horizontalSpeed;
            finalMove = new Vec3(finalMove.x * scale, finalMove.y, finalMove.z * scale);
        }

        // Ground vehicle: apply gravity to keep on ground
        finalMove = finalMove.add(0, -spec.gravity, 0);

        return finalMove;
    }

    /**
     * Client tick body for animations.
     * Track rotation and turret rotation.
     */
    @Override
    protected final void clientTick() {
        super.clientTick();

        // Update turret rotation for client-side animation
        // Save previous state for interpolation
        prevTurretYawDelta = turretYawDelta;
        prevTurretPitch = turretPitch;
        // Turret values come from synced data; this happens after the previous values are saved,
        // which the renderer needs for interpolation.
        turretYaw = entityData.get(turretYawData);
        turretYawDelta = Mth.wrapDegrees(turretYaw - this.getYRot());
        turretPitch = entityData.get(turretPitchData);

        if (isEngineOn()) {
            double speed = this.getDeltaMovement().length();

            // Advance track rotation with speed
            trackRotation += (float) (speed * 22.0);
            // A single subtraction is enough to wrap as long as speed*22 stays under 360 per tick.
            if (trackRotation > 360.0f) trackRotation -= 360.0f;

            // Set animSpeed for animations - use actual movement speed, not throttle
            this.animSpeed = (float) speed;
        } else this.animSpeed = 0f;
    }

    /**
     * Animation control for Bradley tracks.
     * Handles both track movement and idle states.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "tracksController", this::getMovementAnimation));
    }

    /**
     * Determine which track animation to play based on vehicle movement.
     * Uses actual movement speed (animSpeed) not throttle level.
     */
    protected PlayState getMovementAnimation(AnimationState<BradleyVehicle> event) {
        if (this.animSpeed > 0.01f) {
            // Movement detected: play track animation
            return event.setAndContinue(RawAnimation.begin().thenLoop("animation.bradley.tracks_move"));
        } else {
            // Idle: play idle animation
            return event.setAndContinue(RawAnimation.begin().thenLoop("animation.bradley.idle"));
        }
    }

    /**
     * Override interact to hide player when seated (same as other vehicles).
     */
    @Override
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.InteractionResult result = super.interact(player, hand);

        // Hides the player on the server only after this interaction actually seated them in this
        // vehicle.
        if (!this.level().isClientSide && result.consumesAction() && player.getVehicle() == this) {
            player.setInvisible(true);
        }

        return result;
    }
}
