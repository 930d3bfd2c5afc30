/*
 * A player-flown plane with the same flight pattern as the jet: thrust along the look direction,
 * speed-based lift that fades at steep pitch, drag and a speed cap. It turns more slowly, lifts
 * from a lower speed and has no afterburner. It supplies an armor layout, starts its engine on the
 * server when boarded with fuel and stops it when empty. On the client it plays one flight sound
 * loop and one animation loop.
 */
package military;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class Su25Plane extends ArmoredVehicle {

    public Su25Plane(EntityType<?> type, Level level) {
        super(type, level, VehicleStats.AIRPLANE_SU25);
    }

    @Override
    public final ArmorSystem.ArmorValues getArmorLayout() {
        // This is the only one of these aircraft that returns an armor layout, and it always uses
        // the shared ArmorSystem.SU25 layout.
        return ArmorSystem.SU25;
    }

    @Override
    protected final double[] getHitboxSize() {
        return new double[]{3, 2.2};
    }

    @Override
    protected final double[] getSeatOffset() {
        // Must match the numbers in positionRider.
        return new double[]{0.0, 4.7, 2.5};
    }

    @Override
    public void positionRider(Entity passenger, MoveFunction callback) {
        if (!hasPassenger(passenger)) return;
        if (!level().isClientSide && passenger instanceof Player player) {
            player.setInvisible(true);
        }
        double[] offset = getWorldOffset(0.0, 4.7, 2.5);
        // The rider is hidden on the server and seated half a block below the computed point.
        callback.accept(passenger, offset[0], offset[1] - 0.5, offset[2]);
    }

    @Override
    protected final Vec3 computeFlightMotion(Vec3 motion) {
        boolean hasDriver = !getPassengers().isEmpty();

        if (!hasDriver) {
            return motion.multiply(0.98, 0.95, 0.98).add(0, -spec.gravity * 2.0, 0);
        }

        // Turn multiplier 80 instead of 90, and 55 where the other aircraft pass 60.
        float turnSpeed = 80f * (float) spec.turnRate;
        applyAim(aimYawInput, aimPitchInput, turnSpeed, 55f);
        aimYawInput = 0;
        aimPitchInput = 0;
        updateRoll();

        Vec3 look = RotationMath.toDirection(getYRot(), pitch - 10f);
        float throttleFactor = (float)(throttle / 10.0);

        if (isEngineOn() && throttleFactor > 0.001f) {
            Vec3 thrustVec = motion.add(
                look.x * throttleFactor,
                look.y * throttleFactor * 0.5,
                look.z * throttleFactor
            );
            // Blend weight 0.2, slightly below the 0.22 the other aircraft use.
            motion = blendVelocity(thrustVec, look, 0.2);
        }

        double horizontalSpeed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);

        // Lift starts above 0.30 horizontal speed, lower than the jet's 0.35; below it there is
        // only a 0.04 downward pull while airborne.
        if (!isEngineOn() || horizontalSpeed <= 0.30) {
            if (!onGround()) {
                motion = motion.add(0, -0.04, 0);
            }
        } else {
            // past 20 degrees of pitch, lift gives way to climbing or diving
            float pitchMag = Math.abs(pitch);
            float latitudeBlend = Mth.clamp((pitchMag - 20f) / 40f, 0f, 1f);
            latitudeBlend = latitudeBlend * latitudeBlend;
            double steepness = horizontalSpeed * spec.thrustFactor * 0.3;
            double result = (steepness + spec.gravity) * (1.0f - latitudeBlend)
                    + (pitch > 0f ? -spec.maxSpeed * 1.2 : spec.maxSpeed * 0.55) * latitudeBlend;
            motion = motion.add(0, result, 0);
        }

        motion = motion.multiply(0.96, 0.96, 0.96);
        double speed = motion.length();
        if (speed > spec.maxSpeed) {
            motion = motion.scale(spec.maxSpeed / speed);
        }
        if (onGround() && Math.abs(pitch) < 40f) pitch *= 0.97f;
        return motion;
    }

    @Override
    protected final void serverTick() {
        super.serverTick();

        // Engine starts with a passenger and fuel above zero, and stops once no passenger remains.
        if (!getPassengers().isEmpty() && getFuel() > 0 && !isEngineOn()) {
            setEngineOn(true);
        }
        if (getPassengers().isEmpty() && isEngineOn()) {
            setEngineOn(false);
        }
    }

    @Override
    protected final void clientTick() {
        super.clientTick();
        boolean sounding = isEngineOn() && !getPassengers().isEmpty();
        // Uses the jet's flight sound at 0.85 volume; the sounding flag turns the loop on or off.
        EntitySounds.playLoop(this, ModSounds.MIG35_FLIGHT.get(), 0.85f, 1f, sounding);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "flightController", this::flightAnimation));
    }

    protected PlayState flightAnimation(AnimationState<Su25Plane> state) {
        // One flight loop plays whatever the engine state.
        return state.setAndContinue(RawAnimation.begin().thenLoop("animation.su25.fly_normal"));
    }
}
