/*
 * Flies an aircraft entity. With a pilot aboard, aim input turns it, throttle pushes it along its
 * nose, and lift depends on horizontal speed and on a stall curve over pitch. Without a pilot it
 * sinks under drag and doubled gravity. serverTick switches the engine with occupancy and fuel,
 * and clientTick plays the flight loop only while the engine is on and someone rides.
 */
package military;

import military.ArmorSystem.ArmorValues;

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

public class JetAircraft extends ArmoredVehicle {

    public JetAircraft(EntityType<?> type, Level level) {
        super(type, level, VehicleStats.BOMBER_B2);
    }

    @Override
    public final ArmorValues getArmorLayout() {
        return ArmorSystem.B2;
    }

    @Override
    protected final double[] getHitboxSize() {
        return new double[]{6.5, 6.0};
    }

    @Override
    protected final double[] getSeatOffset() {
        return new double[]{0.0, 4.0, 6.0};
    }

    @Override
    public void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        // Entities not riding this aircraft are ignored. On the server, every call makes a seated
        // player invisible.
        if (!hasPassenger(passenger)) return;

        if (!level().isClientSide && passenger instanceof Player p) {
            p.setInvisible(true);
        }

        double[] world = getWorldOffset(0.0, 4.0, 6.0);
        moveFunction.accept(passenger, world[0], world[1] - 0.5, world[2]);
    }

    @Override
    protected final Vec3 computeFlightMotion(Vec3 current) {
        boolean hasPilot = !getPassengers().isEmpty();
        if (!hasPilot) {
            // With no pilot, horizontal speed keeps 98% per tick, vertical speed 95%, and gravity
            // is doubled.
            return current.multiply(0.98, 0.95, 0.98).add(0, -spec.gravity * 2.0, 0);
        }

        float yawStep = 45f * (float) spec.turnRate;
        // Aim input is used once and then cleared, so it does not repeat next tick.
        applyAim(aimYawInput, aimPitchInput, yawStep, 30f);
        aimYawInput = 0f;
        aimPitchInput = 0f;

        updateRoll();

        // Thrust points 8 degrees off the current pitch, and its vertical part is cut to 40%.
        Vec3 dir = RotationMath.toDirection(getYRot(), pitch - 8.0f);
        float fwd = (float) (throttle / 10.0);

        if (isEngineOn() && fwd > 0.001f) {
            current = blendVelocity(current.add(dir.x * fwd, dir.y * fwd * 0.4, dir.z * fwd), dir, 0.12);
        }

        double horizontal = Math.sqrt(current.x * current.x + current.z * current.z);

        // Below 0.28 horizontal speed, or with the engine off, there is no lift, only a 0.035 sink
        // per tick while airborne.
        if (!isEngineOn() || horizontal <= 0.28) {
            // Without engine or below lift speed the jet only sinks slowly while airborne
            if (!onGround()) {
                current = current.add(0, -0.035, 0);
            }
        } else {
            float ap = Math.abs(pitch);
            // Stall weight is 0 up to 20 degrees of absolute pitch and 1 from 60 degrees, squared
            // in between. At 40 degrees t is 0.5 and stallFactor is 0.25, so lift keeps 75% and
            // the nose term adds a quarter of its value.
            float t = Mth.clamp((ap - 20.0f) / 40.0f, 0.0f, 1.0f);
            float stallFactor = t * t;
            double nose = pitch > 0 ? -spec.maxSpeed : spec.maxSpeed * 0.5;
            current = current.add(0,
                    (horizontal * spec.liftFactor * 0.3 + spec.gravity) * (1 - stallFactor)
                            + nose * stallFactor, 0);
        }

        // Every axis loses 3.5% per tick, and the full 3D speed is then capped at maxSpeed.
        current = current.multiply(0.965, 0.965, 0.965);
        double len = current.length();
        if (len > spec.maxSpeed) current = current.scale(spec.maxSpeed / len);

        // On the ground, pitch under 40 degrees eases toward level by 3% per tick.
        if (onGround() && Math.abs(pitch) < 40.0f) pitch *= 0.97f;
        return current;
    }

    @Override
    protected final void serverTick() {
        super.serverTick();
        if (!this.getPassengers().isEmpty() && getFuel() > 0 && !isEngineOn()) setEngineOn(true);
        if (this.getPassengers().isEmpty() && isEngineOn()) setEngineOn(false);
    }

    @Override
    protected final void clientTick() {
        super.clientTick();
        boolean playing = isEngineOn() && !getPassengers().isEmpty();
        EntitySounds.playLoop(this, ModSounds.MIG35_FLIGHT.get(), 0.8f, 0.7f, playing);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "flightController", this::getFlightAnimation));
    }

    protected PlayState getFlightAnimation(AnimationState<JetAircraft> event) {
        return event.setAndContinue(RawAnimation.begin().thenLoop("animation.b2.fly_normal"));
    }
}
