/*
 * Runs a wheeled armored vehicle entity whose hull moves under throttle and turns with the strafe
 * keys, while a turret follows the first passenger's view. On the server, computeGroundMotion
 * works out hull motion and writes turret yaw and pitch into synced data. clientTick copies those
 * angles back into the public turret fields and keeps the previous values for interpolation.
 * serverTick starts the engine when the vehicle is occupied and has fuel, and stops it when empty.
 * The client turns engine state and speed into animSpeed, which getMovementAnimation uses to pick
 * the move or idle loop, and armor is the fixed BTR4 layout.
 */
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

public class Btr4Vehicle extends ArmoredVehicle {

    /**
     * Written on the server in each ground-motion tick and read in clientTick; both start at 0 in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Float> turretYawData = SynchedEntityData.defineId(Btr4Vehicle.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> turretPitchData = SynchedEntityData.defineId(Btr4Vehicle.class, EntityDataSerializers.FLOAT);

    private float turretYaw = 0f;
    /**
     * Turret yaw relative to the hull, wrapped into -180..180. The prev fields hold last tick's
     * delta and pitch for interpolation.
     */
    public float turretYawDelta = 0f;
    public float prevTurretYawDelta = 0f;
    public float turretPitch = 0f;
    public float prevTurretPitch = 0f;

    private float wheelRotation = 0f;
    private boolean turretUpdated = false;

    public Btr4Vehicle(EntityType<?> type, Level level) {
        super(type, level, VehicleStats.TANK_BTR4);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(turretYawData, 0.0f);
        builder.define(turretPitchData, 0.0f);
    }

    @Override
    public final ArmorValues getArmorLayout() {
        return ArmorSystem.BTR4;
    }

    @Override
    protected final double[] getHitboxSize() {
        return new double[]{1.75, 1.1};
    }

    public float maxUpStep() {
        return 1.2f;
    }

    @Override
    protected final double[] getSeatOffset() {
        return new double[]{0.0, 3.05, 0.3};
    }

    @Override
    public void positionRider(net.minecraft.world.entity.Entity passenger, net.minecraft.world.entity.Entity.MoveFunction moveFunction) {
        // Uses the same offset as getSeatOffset, converted to world coordinates and lowered by 0.5
        // before moveFunction places the rider.
        double[] world = getWorldOffset(0.0, 3.05, 0.3);
        moveFunction.accept(passenger, world[0], world[1] - 0.5, world[2]);
    }

    @Override
    protected final void serverTick() {
        super.serverTick();

        // The engine starts only with a rider and fuel, and it stops as soon as the vehicle is
        // empty.
        if (!this.getPassengers().isEmpty() && getFuel() > 0 && !isEngineOn()) {
            setEngineOn(true);
        }
        if (this.getPassengers().isEmpty() && isEngineOn()) {
            setEngineOn(false);
        }
    }

    @Override
    protected final Vec3 computeGroundMotion(Vec3 gravityVec) {
        double yawRad = Math.toRadians(getYRot());
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);

        // Forward speed is throttle divided by 10, while reverse uses throttleBack unscaled and
        // takes priority when the spec allows it.
        float moveForceFactor = (float) (throttle / 10.0);

        Vec3 deltaMovement;
        if (spec.canReverse && throttleBack > 0) {
            deltaMovement = gravityVec.add(forwardX * -throttleBack, 0, forwardZ * -throttleBack);
        } else {
            deltaMovement = gravityVec.add(forwardX * moveForceFactor, 0, forwardZ * moveForceFactor);
        }

        float strafeDir = 0f;
        if (strafeLeft) strafeDir = -1f;
        if (strafeRight) strafeDir += 1f;

        // Turns 1.8 degrees times turnRate per tick; holding both keys gives -1 + 1 = 0 and no
        // turn.
        float maxTurnSpeed = 1.8f * (float) spec.turnRate;
        float currentTurnSpeed = strafeDir * maxTurnSpeed;

        setYRot(getYRot() + currentTurnSpeed);

        // Commander controls turret
        net.minecraft.world.entity.Entity driver = getFirstPassenger();
        if (driver != null) {
            turretYaw = driver.getYRot();
            // Pitch is negated so looking up is positive, then limited to -8..20 degrees. With no
            // passenger the previous angles are kept.
            turretPitch = Mth.clamp(-driver.getXRot(), -8.0f, 20.0f);
        }

        turretUpdated = true;
        // For example, a turret at 10 over a hull at 350 gives -340, which wraps to 20.
        turretYawDelta = Mth.wrapDegrees(turretYaw - this.getYRot());
        entityData.set(turretYawData, turretYaw);
        entityData.set(turretPitchData, turretPitch);
        // Aim inputs are cleared because the turret follows the passenger's view, not these
        // inputs.
        aimYawInput = 0f;
        aimPitchInput = 0f;

        // Grip scales only X and Z, and the cap that follows shrinks horizontal speed to maxSpeed
        // without changing its direction.
        Vec3 finalMove = deltaMovement.multiply(spec.lateralGrip, 1.0, spec.lateralGrip);

        double horizontalSpeed = Math.sqrt(finalMove.x * finalMove.x + finalMove.z * finalMove.z);
        if (horizontalSpeed > spec.maxSpeed) {
            double scale = spec.maxSpeed / horizontalSpeed;
            finalMove = new Vec3(finalMove.x * scale, finalMove.y, finalMove.z * scale);
        }

        // Gravity is added after the cap, so falling speed is never cut by it.
        finalMove = finalMove.add(0, -spec.gravity, 0);

        return finalMove;
    }

    @Override
    protected final void clientTick() {
        super.clientTick();

        // Saved before the new synced angles are read, so rendering can blend between the last two
        // ticks.
        prevTurretYawDelta = turretYawDelta;
        prevTurretPitch = turretPitch;
        turretYaw = entityData.get(turretYawData);
        turretYawDelta = Mth.wrapDegrees(turretYaw - this.getYRot());
        turretPitch = entityData.get(turretPitchData);

        if (isEngineOn()) {
            double speed = this.getDeltaMovement().length();

            // Advance wheel rotation with speed
            wheelRotation += (float) (speed * 20.0);
            // Speed 0.3 adds 6 degrees per tick. A single subtraction keeps the angle below 360
            // while one tick adds less than 360.
            if (wheelRotation > 360.0f) wheelRotation -= 360.0f;

            // animSpeed carries speed for the move/idle animation choice; it is 0 while the
            // engine is off.
            this.animSpeed = (float) speed;
        } else this.animSpeed = 0f;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "wheelController", this::getMovementAnimation));
    }

    protected PlayState getMovementAnimation(AnimationState<Btr4Vehicle> event) {
        // Speeds of 0.01 or less, including the 0 set while the engine is off, choose the idle
        // loop.
        if (this.animSpeed > 0.01f) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("animation.btr4.move"));
        } else {
            return event.setAndContinue(RawAnimation.begin().thenLoop("animation.btr4.idle"));
        }
    }

    @Override
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.InteractionResult result = super.interact(player, hand);

        // Hides the player only on the server, and only when the base interaction succeeded and
        // seated them on this vehicle.
        if (!this.level().isClientSide && result.consumesAction() && player.getVehicle() == this) {
            player.setInvisible(true);
        }

        return result;
    }
}
