/*
 * A player-flown jet whose flight motion adds throttle thrust, lift that grows with horizontal
 * speed and fades at steep pitch, drag and a speed cap, plus an afterburner boost that costs extra
 * fuel. The server tick starts the engine when a passenger is aboard and fuel remains, and stops
 * it when the seats empty. The client tick works out the afterburner state itself from the synced
 * throttle, eases bank angle and afterburner intensity, and switches between two engine sound
 * loops. The animation controller picks its loop from the same afterburner flag.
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

public class Mig35Plane extends ArmoredVehicle {

    /**
     * afterburnerIntensity stays within 0 to 1 and bankAngle within -35 to 35 degrees; clientTick
     * is the only place either changes.
     */
    private float afterburnerIntensity = 0f;
    private float bankAngle = 0f;
    private boolean afterburnerOn = false;
    /**
     * Tracks which loop is playing, so a change in afterburner state stops the old loop before the
     * new one starts.
     */
    private boolean afterburnerSoundOn = false;

    public Mig35Plane(EntityType<?> type, Level level) {
        super(type, level, VehicleStats.AIRPLANE_MIG35);
    }

    @Override
    protected final double[] getSeatOffset() {
        // Must match the numbers in positionRider.
        return new double[]{-0.8360125, 3.74790625, 4.97475625};
    }

    @Override
    public void positionRider(Entity passenger, MoveFunction callback) {
        if (!hasPassenger(passenger)) return;
        if (!level().isClientSide && passenger instanceof Player player) {
            player.setInvisible(true);
        }
        double[] offset = getWorldOffset(-0.8360125, 3.74790625, 4.97475625);
        callback.accept(passenger, offset[0], offset[1] - 0.5, offset[2]);
    }

    @Override
    protected final Vec3 computeFlightMotion(Vec3 motion) {
        boolean hasDriver = !getPassengers().isEmpty();

        if (!hasDriver) {
            // Unpiloted, the jet coasts with 2% horizontal and 5% vertical loss per tick and
            // double gravity.
            return motion.multiply(0.98, 0.95, 0.98).add(0, -spec.gravity * 2.0, 0);
        }

        float turnSpeed = 90f * (float) spec.turnRate;
        applyAim(aimYawInput, aimPitchInput, turnSpeed, 60f);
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
            motion = blendVelocity(thrustVec, look, 0.22);
        }

        double horizontalSpeed = Math.sqrt(motion.x * motion.x + motion.z * motion.z);

        // No lift below 0.35 horizontal speed, only a 0.04 downward pull while airborne, so the
        // jet must build speed before it can climb.
        if (!isEngineOn() || horizontalSpeed <= 0.35) {
            if (!onGround()) {
                motion = motion.add(0, -0.04, 0);
            }
        } else {
            // past 20 degrees of pitch, lift gives way to climbing or diving
            float pitchMag = Math.abs(pitch);
            // At pitch 50 this gives (50-20)/40 = 0.75, squared to 0.5625 weight on the
            // steep-pitch term.
            float latitudeBlend = Mth.clamp((pitchMag - 20f) / 40f, 0f, 1f);
            latitudeBlend = latitudeBlend * latitudeBlend;
            double steepness = horizontalSpeed * spec.thrustFactor * 0.3;
            double result = (steepness + spec.gravity) * (1.0f - latitudeBlend)
                    + (pitch > 0f ? -spec.maxSpeed * 1.3 : spec.maxSpeed * 0.6) * latitudeBlend;
            motion = motion.add(0, result, 0);
        }

        // Afterburner requires the engine and throttle above 0.85; it adds thrust and costs 0.125
        // fuel every tick it stays on.
        afterburnerOn = isEngineOn() && throttle > 0.85;
        if (afterburnerOn) {
            // The boost follows the look vector with half the vertical part; it comes before drag
            // and the speed cap, so it never pushes speed past maxSpeed.
            motion = motion.add(look.x * 0.04, look.y * 0.02, look.z * 0.04);
            consumeFuel(0.125);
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

        // Starting needs a passenger and fuel above zero; an empty seat stops the engine whatever
        // the fuel.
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

        if (strafeLeft) {
            // Bank moves 2.5 degrees per tick, reaching 35 in 14 ticks, and eases back by 12% per
            // tick with no strafe input.
            bankAngle = Math.min(35f, bankAngle + 2.5f);
        } else if (strafeRight) {
            bankAngle = Math.max(-35f, bankAngle - 2.5f);
        } else {
            bankAngle *= 0.88f;
        }

        // The client sees the afterburner by the same rule, from the synced throttle.
        afterburnerOn = isEngineOn() && getThrottleValue() > 0.85;
        // Rises 0.12 per tick, full in about 9 ticks, and falls 0.06 per tick, out in about 17.
        afterburnerIntensity = afterburnerOn
                ? Math.min(1f, afterburnerIntensity + 0.12f)
                : Math.max(0f, afterburnerIntensity - 0.06f);

        boolean sounding = isEngineOn() && !getPassengers().isEmpty();
        if (sounding) {
            if (afterburnerOn != afterburnerSoundOn) {
                EntitySounds.stopLoop(this);
                afterburnerSoundOn = afterburnerOn;
            }
            EntitySounds.playLoop(this,
                    afterburnerOn ? ModSounds.MIG35_AFTERBURNER.get() : ModSounds.MIG35_FLIGHT.get(),
                    afterburnerOn ? 0.95f : 0.75f, 1f, true);
        } else {
            // Engine off or no passenger: the loop is told to stop, and the next start begins from
            // the normal flight sound state.
            EntitySounds.playLoop(this, null, 0f, 1f, false);
            afterburnerSoundOn = false;
        }
    }

    @Override
    protected final double[] getHitboxSize() {
        return new double[]{3.5, 2.5};
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "flightController", this::flightAnimation));
    }

    protected PlayState flightAnimation(AnimationState<Mig35Plane> state) {
        // Reads the flag that clientTick sets on this side.
        if (this.afterburnerOn) {
            return state.setAndContinue(RawAnimation.begin().thenLoop("animation.mig35.fly_afterburner"));
        }
        return state.setAndContinue(RawAnimation.begin().thenLoop("animation.mig35.fly_normal"));
    }
}
