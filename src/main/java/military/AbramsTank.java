/*
 * Runs a tracked armored vehicle entity whose hull moves under throttle and turns with the strafe
 * keys, while a turret follows the first passenger's view. On the server, computeGroundMotion
 * works out hull motion and writes turret yaw and pitch into synced data, and clientTick copies
 * them back into the public turret fields for rendering. Damage to a face goes through
 * onZoneDamaged, which lowers that face's health and packs every face's condition into one synced
 * int. getArmorState reads that int, and getArmorLayout scales the stock armor values by it.
 * Engine state follows occupancy and fuel on the server, and the client uses it to choose the
 * engine sound and the track animation.
 */
package military;

import military.ArmorSystem.ArmorFace;
import military.ArmorSystem.ArmorValues;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class AbramsTank extends ArmoredVehicle {
    /**
     * Turret yaw and pitch are set on the server in computeGroundMotion and read back in
     * clientTick, so clients draw the turret where the rider aims.
     */
    private static final EntityDataAccessor<Float> turretYawData = SynchedEntityData.defineId(AbramsTank.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> turretPitchData = SynchedEntityData.defineId(AbramsTank.class, EntityDataSerializers.FLOAT);
    /**
     * Holds all five face states in one int, two bits each at shift ordinal*2, so a single synced
     * value carries the whole armor condition.
     */
    private static final EntityDataAccessor<Integer> armorStateData = SynchedEntityData.defineId(AbramsTank.class, EntityDataSerializers.INT);

    // Max and remaining armor points per face, indexed by ArmorFace ordinal
    private final float[] maxArmor = {2000f, 600f, 600f, 400f, 200f};
    /**
     * Starts equal to maxArmor. onZoneDamaged lowers an entry and clamps it at zero, and the ratio
     * armorHealth/maxArmor decides each face's two-bit state.
     */
    private final float[] armorHealth = {2000f, 600f, 600f, 400f, 200f};

    private float turretYaw = 0f;
    private boolean turretUpdated = false;
    /**
     * Turret yaw relative to the hull, wrapped into -180..180. The prev fields keep last tick's
     * values for render interpolation.
     */
    public float turretYawDelta = 0f;
    public float prevTurretYawDelta = 0f;
    public float turretPitch = 0f;
    public float prevTurretPitch = 0f;
    private float trackRotation = 0f;
    private Vec3 lastMove = null;

    public AbramsTank(EntityType<?> type, Level level) {
        super(type, level, VehicleStats.TANK_M1A2);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(turretYawData, 0f);
        builder.define(turretPitchData, 0f);
        // 682 = every face in state 2 (intact)
        builder.define(armorStateData, 682);
    }

    // Two bits per face: 2 = intact, 1 = damaged, 0 = destroyed
    public final int getArmorState(ArmorFace face) {
        // Shifts right by ordinal*2 and masks with 3. For example, 618 (binary 10 01 10 10 10)
        // shifted by 6 for ordinal 3 gives 1001, and masking leaves 1, which is damaged.
        return (entityData.get(armorStateData) >> (face.ordinal() << 1)) & 3;
    }

    @Override
    public final ArmorValues getArmorLayout() {
        ArmorValues stock = ArmorSystem.ABRAMS;
        double front = scaledArmor(stock.frontArmor(), ArmorFace.FRONT);
        // ArmorValues has only one side value, so the weaker of the two side faces is reported;
        // one destroyed side makes the side armor 0.
        double side = Math.min(
                scaledArmor(stock.sideArmor(), ArmorFace.SIDE_L),
                scaledArmor(stock.sideArmor(), ArmorFace.SIDE_R));
        double rear = scaledArmor(stock.rearArmor(), ArmorFace.REAR);
        double top = scaledArmor(stock.topArmor(), ArmorFace.TOP);
        return new ArmorValues(front, side, rear, top);
    }

    private double scaledArmor(double base, ArmorFace face) {
        // A damaged face keeps 40% of its base and a destroyed one drops to 0, so a base of 100
        // becomes 40 and then 0. Any other state, 2 or the unused 3, keeps the full base.
        return switch (getArmorState(face)) {
            case 0 -> 0;
            case 1 -> base * 0.4;
            default -> base;
        };
    }

    @Override
    protected final void onZoneDamaged(ArmorFace face, float dmg) {
        // Only the server changes face health; clients see the result through the synced packed
        // state.
        if (!level().isClientSide) {
            armorHealth[face.ordinal()] = Math.max(0, armorHealth[face.ordinal()] - dmg);
            int packed = 0;
            // Rebuilds all five states on each hit rather than only the hit face. The bound 5 must
            // match the length of maxArmor and armorHealth.
            for (int i = 0; i < 5; i++) {
                float ratio = armorHealth[i] / maxArmor[i];
                // A face with more than 75% left is intact, any health left means damaged, and
                // zero means destroyed. For example, a face with max 2000 hit for 600 keeps 1400,
                // ratio 0.7, state 1; a 400 hit leaves 1600, ratio 0.8, still state 2.
                int state = ratio > 0.75f ? 2 : ratio > 0f ? 1 : 0;
                packed |= state << (i << 1);
            }
            entityData.set(armorStateData, packed);
        }
    }

    @Override
    protected final double[] getHitboxSize() {
        return new double[]{2.5, 1.25};
    }

    public float maxUpStep() {
        return 1.5f;
    }

    @Override
    protected final double[] getSeatOffset() {
        // positionRider repeats these numbers as literals, so changing the seat here alone does
        // not move the rider.
        return new double[]{-0.60853125, 1.70215625, 3.17019375};
    }

    @Override
    public void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        // Rotates the seat's local x and z by hull yaw: at yaw 0 they are added as they are, and
        // at 90 degrees offsetX becomes -3.17019375 and offsetZ -0.60853125. The rider is placed
        // with setPos directly, not through moveFunction.
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        double offsetX = -0.60853125 * Math.cos(yaw) - 3.17019375 * Math.sin(yaw);
        double offsetZ = -0.60853125 * Math.sin(yaw) + 3.17019375 * Math.cos(yaw);
        passenger.setPos(this.getX() + offsetX, this.getY() + 1.70215625, this.getZ() + offsetZ);
    }

    @Override
    protected final void serverTick() {
        super.serverTick();

        // The engine is started only when someone rides and fuel remains, and it is stopped as
        // soon as the tank is empty. An occupied tank with no fuel is not started here.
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
        // Forward unit vector for this yaw convention: yaw 0 gives (0, 1) along +Z, and yaw 90
        // gives (-1, 0).
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);

        // Throttle is divided by 10, while reverse uses throttleBack unscaled. Reverse wins
        // whenever the spec allows it and throttleBack is positive.
        float moveForceFactor = (float) (throttle / 10.0);
        Vec3 deltaMovement;
        if (spec.canReverse && throttleBack > 0) {
            deltaMovement = gravityVec.add(forwardX * -throttleBack, 0, forwardZ * -throttleBack);
        } else {
            deltaMovement = gravityVec.add(forwardX * moveForceFactor, 0, forwardZ * moveForceFactor);
        }

        float strafeDir = 0f;
        // Holding both keys gives -1 + 1 = 0, so the hull does not turn. Each tick turns 1.5
        // degrees times turnRate.
        if (strafeLeft) strafeDir = -1f;
        if (strafeRight) strafeDir += 1f;

        float maxTurnSpeed = 1.5f * (float) spec.turnRate;
        float currentTurnSpeed = strafeDir * maxTurnSpeed;
        setYRot(getYRot() + currentTurnSpeed);

        net.minecraft.world.entity.Entity driver = getFirstPassenger();
        if (driver != null) {
            // The turret takes the first passenger's view. Pitch is negated so looking up gives
            // positive elevation, then held to -5..22 degrees. With no passenger the last angles
            // stay.
            turretYaw = driver.getYRot();
            turretPitch = Mth.clamp(-driver.getXRot(), -5.0f, 22.0f);
        }

        turretUpdated = true;
        // For example, a turret at 170 over a hull at -170 gives 340, which wraps to -20.
        turretYawDelta = Mth.wrapDegrees(turretYaw - this.getYRot());
        entityData.set(turretYawData, turretYaw);
        entityData.set(turretPitchData, turretPitch);
        // Aim inputs are cleared each tick because the turret follows the rider's view instead.
        aimYawInput = 0f;
        aimPitchInput = 0f;

        float targetRoll = 0f;
        if (strafeLeft) targetRoll = -1f;
        if (strafeRight) targetRoll += 1f;
        
        // Roll builds while a turn key is held and loses 8% every tick, so it settles back toward
        // 0 after release, within ±45 degrees.
        roll += targetRoll * (0.5f * (float) spec.turnRate) * 0.15f;
        roll *= 0.92f;
        roll = Mth.clamp(roll, -45.0f, 45.0f);

        // Grip scales only X and Z, and the cap then shrinks horizontal speed to maxSpeed while
        // keeping its direction.
        Vec3 finalMove = deltaMovement.multiply(spec.lateralGrip, 1.0, spec.lateralGrip);
        double horizontalSpeed = Math.sqrt(finalMove.x * finalMove.x + finalMove.z * finalMove.z);
        if (horizontalSpeed > spec.maxSpeed) {
            double scale = spec.maxSpeed / horizontalSpeed;
            finalMove = new Vec3(finalMove.x * scale, finalMove.y, finalMove.z * scale);
        }
        // Gravity is added after the cap, so the cap never reduces it.
        finalMove = finalMove.add(0, -spec.gravity, 0);

        return finalMove;
    }

    @Override
    protected final void clientTick() {
        super.clientTick();

        prevTurretYawDelta = turretYawDelta;
        prevTurretPitch = turretPitch;
        // The previous values are saved before the new synced angles are read, so the renderer can
        // interpolate between the two ticks.
        turretYaw = entityData.get(turretYawData);
        turretYawDelta = Mth.wrapDegrees(turretYaw - this.getYRot());
        turretPitch = entityData.get(turretPitchData);

        boolean enginePlaying = isEngineOn() && !this.getPassengers().isEmpty();
        EntitySounds.playLoop(this, ModSounds.ABRAMS_ENGINE_LOOP.get(), 0.85f, 1.0f, enginePlaying);

        if (isEngineOn()) {
            double speed = this.getDeltaMovement().length();
            // Each unit of speed adds 22 degrees, so speed 0.5 adds 11 per tick. A single
            // subtraction keeps the angle below 360 as long as one tick adds less than 360.
            trackRotation += (float) (speed * 22.0);
            if (trackRotation > 360.0f) trackRotation -= 360.0f;

            // animSpeed carries movement speed for choosing the track animation.
            this.animSpeed = (float) speed;
        } else this.animSpeed = 0f;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<>(this, "tracksController", this::getMovementAnimation));
    }

    protected PlayState getMovementAnimation(AnimationState<AbramsTank> event) {
        // Speeds of 0.01 or less, including the 0 set while the engine is off, select the idle
        // loop.
        if (this.animSpeed > 0.01f) {
            return event.setAndContinue(RawAnimation.begin().thenLoop("animation.abrams.tracks_move"));
        } else {
            return event.setAndContinue(RawAnimation.begin().thenLoop("animation.abrams.idle"));
        }
    }

    @Override
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.InteractionResult result = super.interact(player, hand);

        // Hides the player only on the server, and only when the base interaction succeeded and
        // actually seated them on this tank.
        if (!this.level().isClientSide && result.consumesAction() && player.getVehicle() == this) {
            player.setInvisible(true);
        }

        return result;
    }

}
