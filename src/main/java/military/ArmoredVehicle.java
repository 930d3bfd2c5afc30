/*
 * Implements an armored vehicle entity that the server simulates and whose health, fuel,
 * ammunition, weapon slot, engine, hover and throttle state live in synched entity data so clients
 * can read them. Control packets go to applyInput, which stores held keys, buffers mouse deltas
 * and applies toggles, firing and dismounting at once. Each server tick, serverTick turns those
 * keys into a throttle value and then builds velocity through computeGroundMotion or
 * computeFlightMotion, chosen by spec.groundVehicle. On the client, tick eases the entity toward
 * the last lerpTo target and clientTick spawns damage smoke. Projectile hits enter through
 * onProjectileHit, which resolves an armor face, asks ArmorSystem for the outcome and sends
 * hit-marker and kill-cam packets. At zero health, destroy removes the armor-zone entities that
 * serverTick spawned, ejects riders and explodes.
 */
package military;

import com.renlalix.core.RenlaLix;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Abstract base for concrete vehicles: subclasses pass a VehicleStats preset through the
 * three-argument constructor and may override the seat offset, hitbox size, zone-damage hook,
 * motion methods and idle animation.
 */
public abstract class ArmoredVehicle extends Entity implements GeoEntity {

    /**
     * Forward throttle, kept in [0, 1] by setThrottle; both motion methods use throttle/10 as
     * per-tick thrust, so full throttle adds 0.1 blocks per tick before grip, drag and speed caps.
     */
    protected double throttle = 0;
    private double prevThrottle = 0;
    /**
     * Reverse amount for vehicles with spec.canReverse. It is built up while throttle-down is held
     * at zero throttle, multiplied by 0.8 at the start of every server tick, and capped at 0.6.
     */
    protected float throttleBack = 0f;
    /**
     * Eased each server tick toward spec.maxSpeed while horizontal speed exceeds it, and back
     * toward its 0.07 floor otherwise.
     */
    private double speedScale = 0.07 ;

     private int idleTicks = 0;

    /**
     * Each accessor is registered once for the class; defineSynchedData gives every one a default,
     * and the server's set calls are sent to tracking clients.
     */
    private static EntityDataAccessor<Float> healthData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.FLOAT);
    private static EntityDataAccessor<Float> fuelData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.FLOAT);
    private static EntityDataAccessor<Integer> primaryAmmoData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.INT);
    private static EntityDataAccessor<Integer> secondaryAmmoData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.INT);
    private static EntityDataAccessor<Integer> weaponSlotData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.INT);
    private static EntityDataAccessor<Boolean> engineOnData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.BOOLEAN);
    /**
     * Mirror of hoverMode for clients, written whenever applyInput toggles hover and read by
     * isHoverMode on the client.
     */
    protected static final EntityDataAccessor<Boolean> hoverModeData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.BOOLEAN);
    /**
     * Entity id of the latest projectile owner, with -1 when there is none, so a client can
     * resolve the attacker through level().getEntity.
     */
    private static final EntityDataAccessor<Integer> lastAttackerData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.INT);
    /**
     * Written from throttleValue every server tick and read by getThrottleValue on the client.
     */
    private static final EntityDataAccessor<Float> throttleData =
            SynchedEntityData.defineId(ArmoredVehicle.class, EntityDataSerializers.FLOAT);

    /**
     * Tuning and limits for this vehicle; VehicleStats.DEFAULT when the two-argument constructor
     * is used.
     */
    protected final VehicleStats spec;
    /**
     * Holds the weapon types and the two cooldown counters: applyInput fires and sets them, and
     * serverTick counts them down.
     */
    private VehicleWeapon weaponManager;

    /**
     * Float copy of throttle that is published through throttleData and saved under "Throttle".
     */
    private float throttleValue = 0f;
    /**
     * Toggled in applyInput only when spec.canHover. In flight with the engine on, it replaces
     * lift with direct vertical control by the throttle keys.
     */
    protected boolean hoverMode = false;

    private boolean wasRiding = false;
    private boolean wasHovering = false;

    /**
     * Degrees. Flight keeps pitch in [-90, 90] and wraps roll to [-180, 180]. Ground motion clamps
     * roll to ±45. getWorldOffset uses both to place seats.
     */
    protected float pitch = 0f;
    protected float roll = 0f;
    /**
     * Values from before the latest pitch or roll update, exposed through getPrevPitch and
     * getPrevRoll.
     */
    private float prevPitch = 0f;
    private float prevRoll = 0f;
    /**
     * Mouse deltas summed over every control packet since the last motion step; the motion method
     * that reads them sets them back to 0.
     */
    protected float aimYawInput = 0f;
    protected float aimPitchInput = 0f;

    /**
     * Low-pass filtered aim input, shared by applyAim and updateRoll and reset to 0 when a
     * passenger leaves.
     */
    private float smoothYawInput = 0f;
    private float smoothPitchInput = 0f;

    /**
     * Consecutive calls to updateRoll with a strafe key held, capped at 25 and reset to 0 on
     * release.
     */
    private int strafeRamp = 0;

    /**
     * Eased toward the clamped visual turn rate in updateRoll and added to roll there.
     */
    private float lean = 0f;
    /**
     * Writes the same strafe flags that applyInput writes from packets.
     */
    public final void setStrafe(boolean left, boolean right) {
        this.strafeLeft = left; this.strafeRight = right;
    }

    private float pitchAccum = 0f;
    private float rollAccum  = 0f;
    /**
     * Ticks until flares can fire again; set to 600 after a burst, which is 30 seconds at 20 ticks
     * per second.
     */
    private int flareCooldown = 0;

    /**
     * Button states copied from the latest control packet. They hold until the next packet
     * replaces them, so serverTick keeps acting on a held brake or flare button every tick.
     */
    private boolean cameraModeInput;
    private boolean unmountInput;
    private boolean engineToggle;
    private boolean fireInput;
    private boolean brakeInput;

    /**
     * Server-side reference to the last projectile owner; clients use lastAttackerData instead.
     */
    private Entity lastAttacker = null;
    private int unusedCounter = 0;
    private Vec3 lastHitPos = null;

    /**
     * One zone entity per ArmorFace value, in enum order. It is null before the first server tick
     * and after destroy.
     */
    private ArmorZone[] armorZones;

    /**
     * Ensures the zones are spawned only once; destroy clears it together with the array.
     */
    private boolean zonesSpawned = false;

    /**
     * Moves each live zone to its offset from the vehicle. A null array means there is nothing to
     * follow, and removed zones are skipped.
     */
    private void updateArmorZones() {
        if (armorZones == null) return;
        for (ArmorZone z : armorZones) {
            if (z != null && !z.isRemoved()) z.followParent();
        }
    }
    protected float animSpeed = 0;
    /**
     * Smooths the raw aim delta, turns the vehicle's yaw by at most yawStep, and changes pitch by
     * at most pitchStep within ±90°.
     */
    public final void applyAim(float deltaYaw, float deltaPitch, float yawStep, float pitchStep) {
        prevPitch = pitch;

        // Each call moves the smoothed input 60% of the way toward the new delta, so a single
        // spike is damped: starting from 0, an input of 10 becomes 6.
        smoothYawInput   = Mth.lerp(0.6f, smoothYawInput, deltaYaw);
        smoothPitchInput = Mth.lerp(0.6f, smoothPitchInput, deltaPitch);

        // The turn is the smoothed value times 0.8, limited to ±yawStep: a smoothed 6 gives 4.8°,
        // which becomes 3° when yawStep is 3.
        float yawDelta = Mth.clamp(smoothYawInput * 0.8f, -yawStep, yawStep);
        this.setYRot(this.getYRot() + yawDelta);
        float pitchDelta = Mth.clamp(smoothPitchInput * 0.8f, -pitchStep, pitchStep);
        pitch = Mth.clamp(pitch + pitchDelta, -90f, 90f);
        pitchAccum = 0f;
        rollAccum = 0f;
    }
    /**
     * Builds roll from the strafe keys with a squared ramp, plus a lean that follows the smoothed
     * yaw input. No clamp is applied here.
     */
    public final void updateRoll() {
        prevRoll = roll;
        if (strafeLeft || strafeRight) {
            strafeRamp = Math.min(strafeRamp + 1, 25);
        } else {
            strafeRamp = 0;
        }
        // The squared ramp gives a slow start: after 5 held calls r is 0.2 and accel is 0.04, and
        // only after 25 calls does it reach 1.
        float r = strafeRamp / 25f;
        float accel = r * r;

        float targetRoll = 0f;
        if (strafeLeft) targetRoll -= accel;
        if (strafeRight) targetRoll += accel;
        // The visual turn is the smoothed yaw times 0.8, clamped to ±40; lean moves 8% of the way
        // toward it on each call.
        float visualTurn = Mth.clamp(smoothYawInput * 0.8f, -40f, 40f);
        lean = Mth.lerp(0.08f, lean, visualTurn);

        // While exactly one strafe key is held, roll grows by accel·4·agility per call, which is
        // 4° at full ramp with agility 1, and it does not decay. With no strafe key, or both keys,
        // only lean is added and roll shrinks by 5%.
        if (targetRoll != 0f) {
            roll += targetRoll * 5f * 0.8f * (float) spec.agility;
            roll += lean * 0.15f;
        } else {
            roll += lean * 0.15f;
            roll *= 0.95f;
        }
    }
    /**
     * Per-vehicle settings object returned by getVehicleSettings.
     */
    private VehicleSettings vehicleSettings = new VehicleSettings();
    private double cachedX = Double.NaN;
    private double cachedY = Double.NaN;
    private double cachedZ = Double.NaN;
    /**
     * Counts consecutive server ticks with at least one passenger; it resets when the vehicle
     * empties and when a player mounts through interact.
     */
    private int passengerTicks = 0;
    /**
     * Held-key states from the latest packet, read by the throttle model and by both motion
     * methods.
     */
    protected boolean throttleUp;
    protected boolean throttleDown;
    protected boolean strafeLeft;
    protected boolean strafeRight;
    private boolean hoverToggle;
    private boolean gunnerToggle;
    private boolean weapon2Input;
    private boolean weaponModeInput;
    private boolean zoomInput;

    private boolean flareInput;
    private int spareTicks = 0;

    /**
     * Places every passenger at its seat right away, using the same seat computation as
     * positionPassengers.
     */
    public final void updatePassengers() {
        for (Entity passenger : this.getPassengers())
            this.positionRider(passenger, Entity::setPos);
    }

    public ArmoredVehicle(EntityType<?> type, Level level, VehicleStats spec) {
        super(type, level);
        this.spec = spec;
        this.weaponManager = new VehicleWeapon(this, spec);
        this.noPhysics = false;
        // defineSynchedData ran in the Entity constructor before spec was set, so the preset's
        // full health, fuel and ammunition are set here.
        this.setHealth((float) spec.maxHealth);
        this.setFuel((float) spec.maxFuel);
        this.setPrimaryAmmo(spec.maxPrimaryAmmo);
        this.setSecondaryAmmo(spec.maxSecondaryAmmo);
    }

    /**
     * With this constructor, health, fuel and ammunition keep the fallback defaults chosen in
     * defineSynchedData, because spec was still null when that ran.
     */
    public ArmoredVehicle(EntityType<?> type, Level level) {
        super(type, level);
        this.spec = VehicleStats.DEFAULT;
        this.weaponManager = new VehicleWeapon(this, spec);
        this.noPhysics = false;
    }

    /**
     * Because the Entity constructor calls this before spec is assigned, the first call takes the
     * fallbacks 1000, 500, 200 and 20. Slot 0 selects the primary weapon, and -1 means no
     * attacker.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        float maxHealth =  spec != null ? (float) spec.maxHealth : 1000f;
        float maxFuel  = spec != null ? (float) spec.maxFuel : 500;
        int   primAmmo = spec != null ? spec.maxPrimaryAmmo : 200;
        int   secAmmo  = spec != null ? spec.maxSecondaryAmmo : 20;
        builder.define(healthData,       maxHealth);
        builder.define(fuelData,         maxFuel);
        builder.define(primaryAmmoData,  primAmmo);
        builder.define(secondaryAmmoData, secAmmo);
        builder.define(weaponSlotData,   0);
        builder.define(engineOnData,     false);
        builder.define(hoverModeData,    false);
        builder.define(lastAttackerData, -1);
        builder.define(throttleData,     0f);
    }

    /**
     * Latest server position and accumulated yaw from lerpTo, plus the client's smoothed position
     * that is actually applied.
     */
    private double targetX, targetY, targetZ;
    private float  targetYaw;
    private double renderX, renderY, renderZ;
    /**
     * Set on the first client tick so that smoothing starts from the spawn position rather than
     * from the origin.
     */
    private boolean initialized = false;

    /**
     * Ignores pitch and steps. Yaw is accumulated through the wrapped difference, so crossing
     * ±180° does not spin the vehicle: from 170 a new yaw of -170 gives a difference of 20 and a
     * target of 190.
     */
    @Override
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        this.targetX   = x;
        this.targetY   = y;
        this.targetZ   = z;

        float dy = Mth.wrapDegrees(yaw - this.targetYaw);
        this.targetYaw += dy;
    }

    @Override
    public void tick() {
        // Client side: each tick closes 45% of the gap to the target while the local player
        // controls the vehicle and 25% otherwise, so a 1-block gap becomes 0.55 and then 0.3025
        // under local control.
        if (this.level().isClientSide) {
            if (!this.initialized) {
                this.renderX     = this.getX();
                this.renderY     = this.getY();
                this.renderZ     = this.getZ();
                this.targetX = this.renderX;
                this.targetY = this.renderY;
                this.targetZ = this.renderZ;
                this.targetYaw = this.getYRot();
                this.initialized = true;
            }

            boolean driving = this.isControlledByLocalInstance();
            float   spd     = driving ? 0.45f : 0.25f;

            this.renderX += (this.targetX - this.renderX) * spd;
            this.renderY += (this.targetY - this.renderY) * spd;
            this.renderZ += (this.targetZ - this.renderZ) * spd;

            this.setPos(this.renderX, this.renderY, this.renderZ);

            float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
            this.setYRot(this.getYRot() + diff * 0.45f);

            // super.tick may move or rotate the entity, so position and yaw are saved and restored
            // so that only the smoothing sets them. The previous-position fields then equal the
            // current ones, so interpolation between them adds no further offset.
            double savedX = this.getX(), savedY = this.getY(), savedZ = this.getZ();
            float  savedYaw = this.getYRot();
            super.tick();
            this.setPos(savedX, savedY, savedZ);
            this.setYRot(savedYaw);
            this.xo       = this.getX();
            this.yo       = this.getY();
            this.zo       = this.getZ();
            this.yRotO    = this.getYRot();
            this.xRotO    = this.getXRot();
        } else {
            super.tick();
        }

        // Physics, fuel, weapons and armor run only on the server; the client only adds effects.
        if (!this.level().isClientSide) this.serverTick();
        else this.clientTick();

        // When the local player rides this vehicle, only the other passengers are positioned here,
        // and the local player is left out of this pass.
        if (this.level().isClientSide) {
            Minecraft mc = Minecraft.getInstance(); boolean localRiding = mc.player != null && mc.player.getVehicle() == this;
            if (localRiding) {
                for (Entity p : this.getPassengers()) {
                    if (p != mc.player) this.positionRider(p, Entity::setPos);
                }
            } else {
                this.positionPassengers();
            }
        } else {
            this.positionPassengers();
        }

    }

    /**
     * Overridable client hook; the base version only spawns damage particles.
     */
    protected void clientTick() {
        spawnDamageEffects();
    }
    /**
     * Runs in this order: one-time zone spawn, fuel, flares, throttle model, motion, speed scale,
     * weapon cooldowns, zone following and death check.
     */
    protected void serverTick() {
        if (!this.zonesSpawned) {
            if (!this.level().isClientSide) {
                ArmorSystem.ArmorFace[] faces = ArmorSystem.ArmorFace.values();
                this.armorZones = new ArmorZone[faces.length];
                for (int i = 0; i < faces.length; i++) {
                    ArmorZone z = new ArmorZone(ModEntities.ARMOR_ZONE.get(), this.level());
                    z.face = faces[i];
                    z.vehicle = this;
                    z.parentId = this.getUUID();
                    z.setInvisible(false);
                    z.noCulling = true;


                    // Zone boxes sit 0.25 outside half the bounding width at mid-height. For width
                    // 4 and height 3, the front zone is at forward offset -2.25 with half-extents
                    // 0.25 deep, 1.6 wide and 1.2 high, and the top zone is at height 3.75.
                    double w = this.getBbWidth(), h = this.getBbHeight();
                    double hw = w * 0.5, hh = h * 0.5;

                    switch (faces[i]) {
                        case FRONT  -> { z.forwardOffset = -(hw + 0.25); z.sideOffset = 0; z.heightOffset = hh;
                            z.halfDepth = 0.25; z.halfWidth = w * 0.4; z.halfHeight = h * 0.4; }
                        case REAR   -> { z.forwardOffset = hw + 0.25;  z.sideOffset = 0; z.heightOffset = hh;
                            z.halfDepth = 0.25; z.halfWidth = w * 0.4; z.halfHeight = h * 0.4; }
                        case SIDE_L -> { z.forwardOffset = 0; z.sideOffset = -(hw + 0.25); z.heightOffset = hh;
                            z.halfDepth = w * 0.4; z.halfWidth = 0.25; z.halfHeight = h * 0.4; }
                        case SIDE_R -> { z.forwardOffset = 0; z.sideOffset = (hw + 0.25);  z.heightOffset = hh;
                            z.halfDepth = w * 0.4; z.halfWidth = 0.25; z.halfHeight = h * 0.4; }
                        case TOP    -> { z.forwardOffset = 0; z.sideOffset = 0; z.heightOffset = h + 0.25 + 0.5;
                            z.halfDepth = w * 0.4; z.halfWidth = w * 0.4; z.halfHeight = 0.25; }
                    }
                    // Zones start at the vehicle origin, and the updateArmorZones call after the
                    // loop moves them to their offsets during this same tick.
                    z.setPos(this.getX(), this.getY(), this.getZ());
                    this.level().addFreshEntity(z);
                    this.armorZones[i] = z;
                }
                this.updateArmorZones();
            }
            this.zonesSpawned = true;
        }
        // Fuel is burned while the engine runs, at fuelPerSecond/20 per tick because there are 20
        // ticks per second. consumeFuel() turns the engine off when fuel reaches 0.
        if (this.isEngineOn()) this.consumeFuel(spec.fuelPerSecond / 20.0);
        // Increments while occupied and drops to 0 as soon as the vehicle is empty.
        if (!this.getPassengers().isEmpty()) passengerTicks++; else passengerTicks = 0;
        if (flareCooldown > 0) flareCooldown--;
        // Flares fire only for non-ground vehicles that have a rider and no cooldown. Eight decoys
        // spawn on a 1.5-block ring at 45° steps, moving outward at 0.6–0.9 and upward at
        // 0.25–0.45, and one more rises at 0.8; a held flare button fires again each time the
        // 600-tick cooldown ends.
        if (flareInput && !spec.groundVehicle && flareCooldown == 0 && !this.getPassengers().isEmpty()) {
            double fx = this.getX(), fy = this.getY() + this.getBbHeight() * 0.5, fz = this.getZ();
            for (int i = 0; i < 8; i++) {
                double ang = Math.toRadians(i * 45);
                double ox = fx + Math.cos(ang) * 1.5, oz = fz + Math.sin(ang) * 1.5;
                TransparentEntity decoy = new TransparentEntity(this.level());
                decoy.setPos(ox, fy, oz);
                double spd = 0.6 + this.random.nextDouble() * 0.3;
                double up = 0.25 + this.random.nextDouble() * 0.2;
                decoy.setDeltaMovement(Math.cos(ang) * spd, up, Math.sin(ang) * spd);
                this.level().addFreshEntity(decoy);
            }
            TransparentEntity upwardDecoy = new TransparentEntity(this.level());
            upwardDecoy.setPos(fx, fy + 1.0, fz);
            upwardDecoy.setDeltaMovement((this.random.nextDouble() - 0.5) * 0.3, 0.8,
                    (this.random.nextDouble() - 0.5) * 0.3);
            this.level().addFreshEntity(upwardDecoy);
            this.flareCooldown = 600;
        }
        this.prevThrottle = this.throttle;
        float step = (float) spec.throttleRate;
        // Reverse fades by 20% every tick, so it only persists while throttle-down keeps adding to
        // it.
        this.throttleBack *= 0.8f;

        // The throttle keys act only when someone rides, the engine is on with fuel left, and
        // health is above 0; otherwise the else branch bleeds throttle off.
        boolean hasPassenger  = !this.getPassengers().isEmpty();
        boolean hasFuel       =  this.getFuel() > 0 && this.isEngineOn();
        boolean engineRunning =  hasPassenger && hasFuel && this.getHealth() > 0;

        if (engineRunning) {
            boolean effUp = throttleUp,
                    effDn = throttleDown;
            float s = step;
            // True when exactly one strafe key is held.
            boolean hasStrafe = strafeLeft && !strafeRight || !strafeLeft && strafeRight;

            // A ground vehicle with only a strafe key held and throttle under 0.3 is treated as if
            // throttle-up were pressed, at twice the rate. Aircraft use a limit of 0, which
            // throttle never goes below, so this never triggers for them.
            double creepLimit = spec.groundVehicle ? 0.3 : 0.0;
            if (hasStrafe && throttle < creepLimit && !effUp && !effDn) {
                effUp = true;
                s = step * 2f;
            }
            // Throttle-up first works off any reverse, then raises throttle by 0.01·s per tick.
            // With throttleRate 2, that is 0.02 per tick, or 50 ticks from idle to full.
            if (effUp) {
                if (spec.canReverse && throttleBack > 0) {
                    throttleBack -= 0.01 * s;
                } else {
                    throttleBack = 0;
                    if (throttle < 1.0) { addThrottle(0.01 * s);
                    } else setThrottle(1.0);
                }
            } else if (effDn) {
                if (throttle > 0) { addThrottle(-0.01 * step);
                } else {
                    setThrottle(0);
                    if (spec.canReverse) {
                        throttleBack += 0.0025 * step;
                        if (throttleBack > 0.6f) throttleBack = 0.6f;
                    }
                }
            } else if (spec.autoThrottleDecay && throttle > 0) {
                addThrottle(-0.005 * step);
                if (throttle <= 0) setThrottle(0);
            }
            // The brake works on top of the branches above: it halves reverse and cuts throttle by
            // 0.02·s per tick.
            if (brakeInput) {
                throttleBack *= 0.5f;
                if (throttle > 0) { addThrottle(-0.02 * s);
                } else setThrottle(0);
            }
        } else {
            // With no rider, fuel or health, or with the engine off, throttle bleeds away at
            // 0.0025·step per tick.
            if (throttle > 0)            addThrottle(-0.0025 * step);
            else             setThrottle(0);
        }
        if (throttle < 0) setThrottle(0);
        // The server publishes throttle each tick so that getThrottleValue can read it on clients.
        throttleValue = (float) throttle;
        entityData.set(throttleData, throttleValue);
        Vec3 cur = this.getDeltaMovement();
        // The chosen motion method returns the new velocity, and move(SELF) applies it with block
        // collision.
        this.setDeltaMovement(spec.groundVehicle ? computeGroundMotion(cur) : computeFlightMotion(cur));
        this.move(MoverType.SELF, this.getDeltaMovement());

        double hSpd = Math.sqrt(this.getDeltaMovement().x * this.getDeltaMovement().x +
                this.getDeltaMovement().z * this.getDeltaMovement().z);
        float topSpeed = (float) spec.maxSpeed;
        // Each tick closes 1/35 of the gap: with top speed 1.0, the scale rises from 0.07 by about
        // 0.0266 on the first fast tick.
        if (hSpd > speedScale) {
            speedScale += (topSpeed - speedScale) / 35.0;
            if (speedScale > topSpeed) speedScale = topSpeed;
        } else {
            speedScale -= (speedScale - 0.07) / 35.0;
            if (speedScale < 0.07) speedScale = 0.07;
        }
        // Weapon cooldowns count down by one per tick until they reach 0.
        if (weaponManager.primaryCooldown > 0)   weaponManager.primaryCooldown--;
        if (weaponManager.secondaryCooldown > 0) weaponManager.secondaryCooldown--;
        // Zones follow after the move so they line up with this tick's final position.
        this.updateArmorZones();
        // Catches health that reached 0 through setHealth calls outside hurt and onProjectileHit.
        if (this.getHealth() <= 0) this.destroy();
    }

    /** Smoke below half health and flame below a quarter, run from the client tick. */
    private void spawnDamageEffects() {
        if (this.level().isClientSide) {
            // Health is taken as a fraction of spec.maxHealth, so the thresholds below are 50% and
            // 25%.
            float hp = this.getHealth() / (float) this.spec.maxHealth;
            Vec3  v  = this.getDeltaMovement();
            Level lvl = this.level();
            double hx = this.getX(), hy = this.getY(), hz = this.getZ();
            double vx = v.x, vy = v.y, vz = v.z;
            RandomSource rng = this.random;
            int smokeChance = 3;
            double spread = 1.5;
            double drift  = 0.1;

            // Below half health, a smoke puff appears on about one tick in three, drifting against
            // the vehicle's horizontal velocity at 10% of its speed.
            if (hp < 0.5f && rng.nextInt(smokeChance) == 0) {
                lvl.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        hx + (rng.nextDouble() - 0.5) * spread,
                        hy + 1.0 + rng.nextDouble() * 0.5,
                        hz + (rng.nextDouble() - 0.5) * spread,
                        -vx * drift,
                        0.05 + rng.nextDouble() * 0.05,
                        -vz * drift);
            }
            // Below a quarter, extra rising smoke appears on half the ticks and a flame on a
            // quarter of them.
            if (hp < 0.25f) {
                if (rng.nextInt(2) == 0) {
                    lvl.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                            hx + (rng.nextDouble() - 0.5) * spread,
                            hy + 1.5 + rng.nextDouble(),
                            hz + (rng.nextDouble() - 0.5) * spread,
                            0, 0.1, 0);
                }
                if (rng.nextInt(4) == 0) {
                    lvl.addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                            hx + (rng.nextDouble() - 0.5),
                            hy + 0.5 + rng.nextDouble() * 0.5,
                            hz + (rng.nextDouble() - 0.5),
                            0, 0.02, 0);
                }
            }
        }
    }

    /**
     * Copies the packet's key states and adds its mouse deltas to the buffers. Toggles, slot
     * switching, dismounting, firing and the engine switch act on every packet whose flag is set,
     * so a flag held across several packets toggles once per packet.
     */
    public final void applyInput(VehicleControlPacket input) {
        this.throttleUp = input.throttleUp();
        this.throttleDown = input.throttleDown();
        this.strafeLeft = input.strafeLeft();
        this.strafeRight = input.strafeRight();
        this.aimYawInput += input.mouseDeltaX();
        this.aimPitchInput += input.mouseDeltaY();
        this.hoverToggle = input.hoverToggle();
        this.gunnerToggle = input.gunnerToggle();
        this.weapon2Input = input.weapon2();
        this.weaponModeInput = input.weaponMode();
        this.zoomInput = input.zoom();
        this.flareInput = input.flare();
        this.cameraModeInput = input.cameraMode();
        this.unmountInput = input.unmount();
        this.engineToggle = input.engineToggle();
        this.fireInput = input.fire();
        this.brakeInput = input.brake();
        if (input.hoverToggle() && this.spec.canHover) {
            this.hoverMode = !this.hoverMode;
            this.entityData.set(hoverModeData, this.hoverMode);
        }
        // The weapon2 flag flips the selected slot between 0 and 1.
        if (input.weapon2()) {
            int next = this.getWeaponSlot() == 0 ? 1 : 0;
            this.entityData.set(weaponSlotData, next);
        }
        if (input.unmount()) {
            this.ejectPassengers();
        }
        // The selected slot fires along the look vector while it has rounds, then waits out its
        // reload, counted down in serverTick.
        boolean primary = this.getWeaponSlot() == 0;
        int rounds = primary ? this.getPrimaryAmmo() : this.getSecondaryAmmo();
        // A packet fires at most one round, and only when the selected slot has rounds and a
        // cooldown of 0. Reload values are in ticks, because serverTick lowers the cooldowns by
        // one per tick.
        if (input.fire() && rounds > 0 && (primary ? weaponManager.primaryCooldown : weaponManager.secondaryCooldown) == 0) {
            weaponManager.fire(primary ? weaponManager.primaryType : weaponManager.secondaryType, primary,
                    new Vec3(input.lookX(), input.lookY(), input.lookZ()));
            if (primary) { setPrimaryAmmo(rounds - 1); weaponManager.primaryCooldown = spec.primaryReload; }
            else { setSecondaryAmmo(rounds - 1); weaponManager.secondaryCooldown = spec.secondaryReload; }
        }

        // Switching the engine off also zeroes throttle and velocity at once rather than letting
        // them bleed off.
        if (input.engineToggle()) {
            this.setEngineOn(!this.isEngineOn());
            if (!this.isEngineOn()) {
                this.throttle = 0.0;
                this.throttleValue = 0.0f;
                this.setDeltaMovement(Vec3.ZERO);
            }
        }
        // For these drone subclasses, every control packet renews controlTimeout to 100 and marks
        // the drone as controlled.
        if (this instanceof Geran1Drone g) { g.controlTimeout = 100; g.controlled = true; }
        if (this instanceof ReaperDrone rp) { rp.controlTimeout = 100; rp.controlled = true; }
    }

    /**
     * Every throttle change goes through here, which keeps throttle in [0, 1].
     */
    private void setThrottle(double val) { throttle = Math.max(0, Math.min(1.0, val)); }
    private void addThrottle(double delta) { setThrottle(throttle + delta); }

    /**
     * Heading follows the yaw convention (-sin yaw, cos yaw). lateralGrip scales both horizontal
     * components every tick. For example, full throttle facing yaw 0 with grip 0.9 settles at v =
     * 0.9(v + 0.1), or 0.9 blocks per tick, unless maxSpeed is lower.
     */
    protected Vec3 computeGroundMotion(Vec3 cur) {
        double ang = Math.toRadians(getYRot());
        double sx = -Math.sin(ang), sz = Math.cos(ang);
        float s = (float)(throttle / 10.0);
        // While reverse is active, the vehicle is pushed backward by throttleBack, and forward
        // thrust is skipped for that tick.
        Vec3 next = (spec.canReverse && throttleBack > 0) ? cur.add(-sx * throttleBack, 0, -sz * throttleBack) : cur.add(sx * s, 0, sz * s);
        // Ground vehicles discard buffered mouse input and steer only with the strafe keys.
        aimYawInput = 0; aimPitchInput = 0;
        float turn = 0;
        if (strafeLeft) turn = -1f;
        if (strafeRight) turn += 1f;
        // One strafe key turns the vehicle by 1.5·agility degrees per tick; both keys cancel out.
        this.setYRot(this.getYRot() + turn * 1.5f * (float) spec.agility);
        // The added lean then decays by 8%, so holding a turn settles roll near 0.8625·agility
        // degrees, and roll never exceeds ±45.
        roll += turn * 0.5f * spec.agility * 0.15f;
        roll *= 0.92f;
        roll = Mth.clamp(roll, -45f, 45f);
        Vec3 slowed = next.multiply(spec.lateralGrip, 1.0, spec.lateralGrip);

        double n = Math.sqrt(slowed.x * slowed.x + slowed.z * slowed.z);
        // The cap rescales only x and z, which leaves vertical speed for gravity.
        if (n > spec.maxSpeed) { double r = spec.maxSpeed / n; slowed = new Vec3(slowed.x * r, slowed.y, slowed.z * r); }
        return slowed.add(0, -spec.gravity, 0);
    }

    protected Vec3 computeFlightMotion(Vec3 cur) {
        boolean riding = !getPassengers().isEmpty();
        // With no rider, a flying vehicle only slows through drag and falls at twice spec.gravity.
        if (!riding) return cur.multiply(0.98, 0.95, 0.98).add(0, -spec.gravity * 2.0, 0);

        prevPitch = pitch; prevRoll = roll;
        float clampedPitch = Mth.clamp(this.aimPitchInput, -40f, 40f);
        // Mouse input becomes a per-tick degree increment: a pitch input of 40 maps to
        // 40·0.8·0.06·0.5 = 0.96°.
        float pitchDelta = (float)(-clampedPitch * 0.8f * 0.06 * 0.5);

        // Yaw and roll inputs are limited to ±40·agility before scaling.
        float maxY = 40f * (float) spec.agility;

        float strafeRoll = 0;

        if (this.strafeLeft) strafeRoll = -1f;
        if (this.strafeRight) strafeRoll += 1f;

        // The roll increment mixes half the yaw input with 3 per strafe key and is scaled by
        // 0.024: strafing alone gives 0.072° per tick.
        float rollInput  = Mth.clamp(this.aimYawInput * 0.5f + strafeRoll * 3f, -maxY, maxY);
        float rollDelta = rollInput * 0.8f * (0.06f) * 0.5f;

        // The yaw increment is the clamped input times 0.024, so an input of 40 with agility 1
        // gives 0.96°.
        float    deltaYaw      = (float)(Mth.clamp(aimYawInput, -maxY, maxY) * 0.8f * 0.06 * 0.5);
        // The buffered deltas are used once, as on the ground path.
        aimYawInput = 0; aimPitchInput = 0;

        float curYaw = this.getYRot();

        // приращения поворота применяются поверх текущей ориентации
        RotationMath.Matrix3 m = new RotationMath.Matrix3();

        // Starts from the identity matrix.
        m.m00 = 1; m.m01 = 0; m.m02 = 0;

        m.m10 = 0; m.m11 = 1; m.m12 = 0;

        m.m20 = 0; m.m21 = 0; m.m22 = 1;

        // Angles are converted from degrees to radians by dividing by 180 and multiplying by π.
        // The increments come first, in Z, X, Y order, and the current roll, pitch and yaw follow
        // in the same order.
        RotationMath.rotateZ(m, rollDelta / 180f * (float) Math.PI);

        RotationMath.rotateX(m, pitchDelta / 180f * (float) Math.PI);

        RotationMath.rotateY(m, deltaYaw / 180f * (float) Math.PI);

        RotationMath.rotateZ(m, roll / 180f * (float) Math.PI);

        RotationMath.rotateX(m, pitch / 180f * (float) Math.PI);

        RotationMath.rotateY(m, curYaw / 180f * (float) Math.PI);

        // углы Эйлера из итоговой матрицы
        float pitchRad = (float) -Math.asin(m.m21);

        float cosPitch = (float) Math.cos(pitchRad);

        float yawRad, rollRad;

        // Away from straight up or down, yaw comes from m20 and m22, and roll from asin of m01
        // divided by cos pitch, clamped to [-1, 1] so asin stays defined.
        if (Math.abs(cosPitch) >= 0.0001f) {

            yawRad  = RotationMath.angleOf(m.m20, m.m22);

            float t = m.m01 / cosPitch;

            if (t > 1) t = 1; if (t < -1) t = -1;

            rollRad = (float) Math.asin(t);

            if (Float.isNaN(rollRad)) rollRad = 0;

        } else {

            // Near ±90° pitch, roll cannot be separated from yaw, so yaw is read from m02 and m00
            // and roll is set to 0.
            yawRad  = RotationMath.angleOf(-m.m02, m.m00);

            rollRad = 0;

        }
        float pitchDeg = (float)(pitchRad  * (180.0 / Math.PI));
        float yawDeg   = (float)(yawRad * (180.0 / Math.PI));
        float rollDeg  = (float)(rollRad * (180.0 / Math.PI));
        // A negative m11 means the vehicle is upside down, so roll is mirrored to 180 minus roll;
        // the angles are then negated and wrapped into ±180.
        if (m.m11 < 0) rollDeg = 180 - rollDeg;
        RotationMath.Vector3 ang = new RotationMath.Vector3(-pitchDeg, -yawDeg, -rollDeg);
        if (ang.z > 180) ang.z -= 360;
        if (ang.z < -180) ang.z += 360;

        this.setYRot(ang.y);

        this.pitch = Mth.clamp(ang.x, -90f, 90f);

        this.roll = ang.z;

        if (this.roll > 180) this.roll -= 360;

        if (this.roll < -180) this.roll += 360;

        // Thrust is applied along the facing direction, with pitch offset by -10°. Only half of it
        // goes into vertical speed.
        float pwr = (float)(throttle / 10.0);

        if (this.isEngineOn() && pwr > 0.001f) {

            Vec3 f = RotationMath.toDirection(this.getYRot(), pitch - 10f);

            cur = cur.add(f.x * pwr, f.y * pwr * 0.5, f.z * pwr);

        }
        Vec3 next;
        // In hover with the engine on, vertical speed is damped to 82% each tick, and each held
        // throttle key adds or removes maxSpeed·0.25 per tick.
        if (spec.canHover && hoverMode && this.isEngineOn()) {

            Vec3 hoverMotion = new Vec3(cur.x, cur.y * 0.82f, cur.z);

            double speed = spec.maxSpeed * 0.25;

            if (throttleUp) hoverMotion = hoverMotion.add(0, speed, 0);

            if (throttleDown) hoverMotion = hoverMotion.add(0, -speed, 0);

            next = hoverMotion;

        } else {

            double hSpd = Math.sqrt(cur.x * cur.x + cur.z * cur.z);

            if (this.isEngineOn()) {

                // With the engine on, each tick adds hSpd·liftFactor + gravity upward, so lift
                // grows with horizontal speed.
                next = cur.add(0, hSpd * spec.liftFactor + spec.gravity, 0);

                if (pwr > 0.001f) {

                    // Under thrust, pitch adds a vertical term of sqrt(|pitch|/90)·0.12: 22.5°
                    // gives 0.06. Positive pitch lowers vertical speed, and negative pitch raises
                    // it.
                    float np = Math.abs(pitch);

                    float down = (float)(Math.sqrt(np / 90.0) * 0.12);

                    if (pitch < 0) down = -down;

                    next = next.add(0, -down, 0);

                }

            } else {

                next = cur.add(0, -spec.gravity * 2.0, 0);

            }

        }
        // Drag removes 4% on all axes, and the full 3D speed is then capped at spec.maxSpeed.
        next = next.multiply(0.96f, 0.96f, 0.96f);
        double len = next.length();
        if (len > spec.maxSpeed) next = next.scale(spec.maxSpeed / len);

        // Resting on the ground below 40° of pitch levels the vehicle out by 3% per tick.
        if (this.onGround() && Math.abs(pitch) < 40f) pitch *= 0.97f;

        return next;

    }

    /**
     * Turns cur's direction toward tgt by weight w, clamped to [0, 1], and keeps cur's speed. For
     * example, (1,0,0) toward (0,0,1) with w 0.5 gives (0.5,0,0.5), rescaled to (0.707,0,0.707).
     * Speeds under 0.02 and blends of near-zero length return cur unchanged.
     */
    protected static Vec3 blendVelocity(Vec3 cur, Vec3 tgt, double w) {
        double len = cur.length();
        if (len < 0.02) return cur;
        Vec3 dir = cur.scale(1.0 / len);
        Vec3 blended =  dir.add(tgt.subtract(dir).scale(Mth.clamp(w, 0, 1)));
        double blendedLen = blended.length();
        if (blendedLen < 1e-6) return cur;
        return blended.scale(len / blendedLen);
    }



    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Only the server handles mounting; the client call returns FAIL.
        if (level().isClientSide) return InteractionResult.FAIL;
        // Shift-clicking while riding releases the operator, teleports them to the stored mount
        // position or 5 blocks above the drone, and makes them visible. Otherwise, a drone that
        // nobody controls is taken over: the player rides it invisibly and gets an action-bar
        // hint.
        if (this instanceof Geran1Drone g && !(this instanceof ReaperDrone)) {
            if (player.isShiftKeyDown()) {
                if (player.getVehicle() == this) {
                    if (player != null && g.operatorUUID != null && player.getUUID().equals(g.operatorUUID)) {
                        g.controlled = false;
                        g.controlTimeout = 0;
                        if (!g.level().isClientSide && player instanceof ServerPlayer sp) {
                            Vec3 dest = g.mountPosition != null ? g.mountPosition : new Vec3(g.getX(), g.getY()+5, g.getZ());
                            if (player.getVehicle() != null) player.stopRiding();
                            sp.setInvulnerable(false);
                            g.teleportOperator(sp, dest);
                        }
                        player.setInvisible(false);
                        g.operatorUUID = null;
                        g.mountPosition = null;
                    }
                    player.stopRiding();
                }
                return InteractionResult.SUCCESS;
            }
            if (!g.controlled) {
                if (!g.controlled || g.operatorUUID == null || g.operatorUUID.equals(player.getUUID())) {
                    g.operatorUUID = player.getUUID();
                    g.controlled = true;
                    g.controlTimeout = 100;
                    g.setEngineOn(true);
                    g.mountPosition = player.position();
                    if (!g.level().isClientSide) { player.startRiding(g); player.setInvisible(true); }
                }
                player.displayClientMessage(Component.literal("Герань-1. ЛКМ — взрыв, Shift — выход."), true);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        // Same operator flow as above for this drone type, with its own action-bar hint.
        if (this instanceof ReaperDrone rd) {
            if (player.isShiftKeyDown()) {
                if (player.getVehicle() == this) {
                    if (player != null && rd.operatorUUID != null && player.getUUID().equals(rd.operatorUUID)) {
                        rd.controlled = false;
                        rd.controlTimeout = 0;
                        if (!rd.level().isClientSide && player instanceof ServerPlayer sp) {
                            Vec3 dest = rd.mountPosition != null ? rd.mountPosition : new Vec3(rd.getX(), rd.getY()+5, rd.getZ());
                            if (player.getVehicle() != null) player.stopRiding();
                            sp.setInvulnerable(false);
                            rd.teleportOperator(sp, dest);
                        }
                        player.setInvisible(false);
                        rd.operatorUUID = null;
                        rd.mountPosition = null;
                    }
                    player.stopRiding();
                }
                return InteractionResult.SUCCESS;
            }
            if (!rd.controlled) {
                if (!rd.controlled || rd.operatorUUID == null || rd.operatorUUID.equals(player.getUUID())) {
                    rd.operatorUUID = player.getUUID();
                    rd.controlled = true;
                    rd.controlTimeout = 100;
                    rd.setEngineOn(true);
                    rd.mountPosition = player.position();
                    if (!rd.level().isClientSide) { player.startRiding(rd); player.setInvisible(true); }
                }

                player.displayClientMessage(Component.literal("REAPER. ЛКМ — взрыв, Shift — выход."), true);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        // interact is called once per hand, so only the main hand is accepted.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.FAIL;
        if (player.isShiftKeyDown()) {
            if (player.getVehicle() == this) { player.stopRiding(); return InteractionResult.SUCCESS; }
            return InteractionResult.PASS;
        }
        // The vehicle mounts only when it is empty; a second player gets FAIL.
        if (getFirstPassenger() == null) {
            player.startRiding(this);
            passengerTicks = 0;
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is applied only on the server. Hits whose direct source is a player, flying into
        // a wall and suffocating in a wall are ignored. Everything else comes straight off health,
        // clamped at 0, and destroys the vehicle at 0.
        if (level().isClientSide) return false;
        Entity direct = source.getDirectEntity();
        if (direct instanceof Player) {
            return false;
        }
        DamageSources ds = level().damageSources();
        if (source.type() == ds.flyIntoWall().type()) return false;
        if (source.type() == ds.inWall().type()) return false;
        setHealth(Math.max(0, getHealth() - amount));
        if (getHealth() <= 0) destroy();
        return true;
    }

    public ArmorSystem.ArmorValues getArmorLayout() {
        // The armor layout is looked up by the preset's type.
        return ArmorSystem.getArmorValues(spec.type);
    }

    /**
     * Hook for subclasses, called with the resolved face and the damage after each penetrating
     * hit.
     */
    protected void onZoneDamaged(ArmorSystem.ArmorFace zone, float damage) {}

    /**
     * Returns {1.5·half-width, half-width}, which is {3, 2} for a width of 4, and is passed to
     * ArmorSystem.resolveZone as its two size arguments.
     */
    protected double[] getHitboxSize() {
        double hw = getBbWidth() * 0.5;
        return new double[]{hw * 1.5, hw};
    }

    /**
     * Обрабатывает попадание снаряда: зона брони, пробитие или рикошет.
     */
    public final void onProjectileHit(net.minecraft.world.entity.Entity p, net.minecraft.world.phys.Vec3 hitPos,
                                           ArmorSystem.AmmoProfile ammo, double distMeters) {
        if (this.level().isClientSide) return;
        Entity shooterPlayer = null;
        // The cast requires that every caller passes a projectile.
        Projectile proj = (Projectile) p;
        Entity owner = proj.getOwner();
        // The owner is recorded on the server and through synched data, so getLastAttacker works
        // on both sides.
        if (owner != null) { lastAttacker = owner; entityData.set(lastAttackerData, owner.getId()); }
        // When the owner is an occupied vehicle, its first passenger is credited as the shooter.
        if (owner instanceof ArmoredVehicle av && !av.getPassengers().isEmpty()) {

            shooterPlayer = av.getFirstPassenger();
        }
        ArmorSystem.ArmorValues armor = getArmorLayout();
        double[] hb = getHitboxSize();
        ArmorSystem.ArmorFace zone = ArmorSystem.resolveZone(hitPos, position(), getYRot(),
                hb[0], hb[1]);
        // The travel distance defaults to 50 and is replaced by the distance from the launch point
        // for the four projectile types that record one.
        double realDist = 50;
        if      (p instanceof BulletEntity cs)  { if (cs.startPos != null)
            realDist = cs.startPos.distanceTo(hitPos); }
        else if (p instanceof HeatMissile hm)  { if (hm.startPos != null)
            realDist = hm.startPos.distanceTo(hitPos); }
        else if (p instanceof UnguidedRocket gr) { if (gr.startPos != null)
            realDist = gr.startPos.distanceTo(hitPos); }
        else if (p instanceof BombEntity be)   { if (be.startPos != null)
            realDist = be.startPos.distanceTo(hitPos); }

        ArmorSystem.HitOutcome res = ArmorSystem.calculateHit(ammo, armor, zone,
                p.getDeltaMovement(), getYRot(), realDist, distMeters);
        // The hit marker goes to this vehicle's driver and, when they are a different player, to
        // the crediting shooter.
        if (this.level() instanceof ServerLevel sl) {
            HitMarkerPacket markerPacket = new HitMarkerPacket(
                    res.penetrated(), res.ricocheted(),
                    res.hitZone().ordinal(),
                    hitPos.x, hitPos.y, hitPos.z,
                    res.effectiveArmor(), res.penetrationPower());
            if (!this.getPassengers().isEmpty()
                    && this.getFirstPassenger() instanceof ServerPlayer sp)
                PacketDistributor.sendToPlayer(sp, markerPacket);
            if (shooterPlayer instanceof ServerPlayer ssp
                    && ssp != this.getFirstPassenger())
                PacketDistributor.sendToPlayer(ssp, markerPacket);
        }

        // Each hit is logged at info level with the vehicle name, hit position, vehicle position,
        // yaw and resolved face.
        RenlaLix.LOGGER.info("[ZONE] {} | hit=({},{},{}) pos=({},{},{}) yaw={}° → Зона: {}",
                spec.name,
                String.format("%.1f", hitPos.x),
                String.format("%.1f", hitPos.y),
                String.format("%.1f", hitPos.z),
                String.format("%.1f", this.getX()),
                String.format("%.1f", this.getY()),
                String.format("%.1f", this.getZ()),
                (int) this.getYRot(),
                zone.displayName);

        // Only a penetrating hit costs health. The face hook runs after the health change.
        if (res.penetrated()) {
            float dmg = (float) res.damage();
            setHealth(Math.max(0, getHealth() - dmg));
            onZoneDamaged(zone, dmg);

            RenlaLix.LOGGER.info("[ARMOR] {} {} → ПРОБИЛ! Броня={}мм, Пробитие={}мм, Урон={}, Угол={}°",
                    spec.name, zone.displayName,
                    (int) res.effectiveArmor(),
                    (int) res.penetrationPower(),
                    (int) res.damage(),
                    (int) res.hitAngle());

            if (getHealth() <= 0) {
                if (this.level() instanceof ServerLevel fsl && shooterPlayer instanceof ServerPlayer fssp) {
                    // A kill cam is sent to the shooter unless the shooter is this vehicle's own
                    // driver. Its trail arrays come from the projectile's recorded history, or are
                    // empty with a count of 0 for other types.
                    if (this.getPassengers().isEmpty() || this.getFirstPassenger() != fssp) {
                        double[] tx = {}, ty = {}, tz = {}; int tc = 0;
                        if      (p instanceof BulletEntity cs)   { tx = cs.trailX; ty = cs.trailY; tz = cs.trailZ; tc = cs.trailCount; }
                        else if (p instanceof HeatMissile hm)   { tx = hm.xHistory; ty = hm.yHistory; tz = hm.zHistory; tc = hm.historyCount; }
                        else if (p instanceof UnguidedRocket gr)  { tx = gr.xHistory; ty = gr.yHistory; tz = gr.zHistory; tc = gr.historyCount; }
                        else if (p instanceof BombEntity be)    { tx = be.trailX; ty = be.trailY; tz = be.trailZ; tc = be.trailCount; }
                        PacketDistributor.sendToPlayer(fssp, new KillCamPacket(this.getId(), this.getX(), this.getY(), this.getZ(), tc, tx, ty, tz, this.spec.name));
                    }
                }
                destroy();
            }

        } else if (res.ricocheted()) {
            RenlaLix.LOGGER.info("[ARMOR] {} {} → РИКОШЕТ! Угол={}° (>75°)",
                    spec.name, zone.displayName,
                    (int) res.hitAngle());

            if (this.level() instanceof ServerLevel sl)
                HitParticles.spawnSmallHitEffect(sl, hitPos.x, hitPos.y, hitPos.z, random);

        } else {
            RenlaLix.LOGGER.info("[ARMOR] {} {} → НЕ пробил. Броня={}мм > Пробитие={}мм, Угол={}°",
                    spec.name, zone.displayName,
                    (int) res.effectiveArmor(),
                    (int) res.penetrationPower(),
                    (int) res.hitAngle());

            if (this.level() instanceof ServerLevel sl)
                HitParticles.spawnSmallHitEffect(sl, hitPos.x, hitPos.y, hitPos.z, random);
        }
    }

    /**
     * Fall distance never damages the vehicle.
     */
    public boolean causeFallDamage(float dist, float mult, DamageSource src) {

        return false;
    }

    /**
     * Discards the zones first and clears the spawn flag, ejects riders, then on the server sets
     * off a TNT-style explosion of power 6 with particles and a sound pitched 0.9–1.1, and finally
     * removes the vehicle.
     */
    private void destroy() {

        if (this.armorZones != null) {
            for (ArmorZone z : this.armorZones) {
                if (z != null && !z.isRemoved()) z.discard();
            }
            this.armorZones = null; this.zonesSpawned = false;
        }

        ejectPassengers();
        if (!level().isClientSide) {
            ServerLevel sl = (ServerLevel) level();
            level().explode(this, getX(), getY(), getZ(), 6f, Level.ExplosionInteraction.TNT);
            HitParticles.spawnLargeHitEffect(sl, getX(), getY(), getZ(), random);
            sl.playSound(null, getX(), getY(), getZ(),
                    ModSounds.EXPLOSION_VEHICLE.get(),
                    SoundSource.NEUTRAL, 4f, 0.9f + random.nextFloat() * 0.2f);
        }
        discard();
    }

    /**
     * Seats are placed by rotating the seat offset with the vehicle's yaw, pitch and roll, then
     * lowering the result by 0.5.
     */
    @Override
    public void positionRider(Entity passenger, Entity.MoveFunction callback) {
        if (!hasPassenger(passenger)) return;
        double[] lp = getSeatOffset();
        double[] wp = getWorldOffset(lp[0], lp[1], lp[2]);
        callback.accept(passenger, wp[0], wp[1] - 0.5, wp[2]);
    }

    private void positionPassengers() {
        for (Entity passenger : this.getPassengers()) {
            positionRider(passenger, Entity::setPos);
        }
    }

    protected double[] getSeatOffset() { return new double[]{spec.seatX, spec.seatY, spec.seatZ}; }

    /**
     * The offset is rotated by roll, then pitch, then negated yaw, and added to the vehicle
     * position. With yaw 90 and no tilt, a local offset of (0,0,1) lands 1 block toward -X.
     */
    protected final double[] getWorldOffset(double lx, double ly, double lz) {
        Matrix4f mat = new Matrix4f();
        mat.rotate(Axis.YP.rotationDegrees(-getYRot()));
        mat.rotate(Axis.XP.rotationDegrees(pitch));
        mat.rotate(Axis.ZP.rotationDegrees(roll));
        Vector3f v = new Vector3f((float) lx, (float) ly, (float) lz);
        mat.transformPosition(v);
        return new double[]{getX() + v.x(), getY() + v.y(), getZ() + v.z()};
    }

    /**
     * Fuel is clamped at 0, and the engine is switched off once it runs out; fuelPerSecond 2 costs
     * 0.1 per tick.
     */
    public final void consumeFuel(double amount) {
        float rem = Math.max(0, getFuel() - (float) amount);
        setFuel(rem);
        if (rem <= 0) setEngineOn(false);
    }

    public final void refuel(float amount) { setFuel(Math.min((float) spec.maxFuel, getFuel() + 999999.0f)); }

    public final void refillPrimaryAmmo(int amount) { setPrimaryAmmo(Math.min(spec.maxPrimaryAmmo, getPrimaryAmmo() + 999999)); }

    public final void refillSecondaryAmmo(int amount) { setSecondaryAmmo(Math.min(spec.maxSecondaryAmmo, getSecondaryAmmo() + 999999)); }

    /**
     * Reads back the keys written by addAdditionalSaveData. The weapon slot is not stored, so a
     * loaded vehicle starts on slot 0.
     */
    protected void readAdditionalSaveData(CompoundTag tag) {
        setHealth(tag.getFloat("Health"));
        setFuel(tag.getFloat("Fuel"));
        setPrimaryAmmo(tag.getInt("PrimaryAmmo"));
        setSecondaryAmmo(tag.getInt("SecondaryAmmo"));
        setEngineOn(tag.getBoolean("EngineOn"));
        hoverMode = tag.getBoolean("HoverMode");
        throttleValue = tag.getFloat("Throttle");
        throttle = tag.getDouble("CurrentThrottle");
        throttleBack = tag.getFloat("ThrottleBack");
        pitch = tag.getFloat("VehiclePitch");
        roll = tag.getFloat("VehicleRoll");
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putFloat("Fuel", getFuel());
        tag.putInt("PrimaryAmmo", getPrimaryAmmo());
        tag.putInt("SecondaryAmmo", getSecondaryAmmo());
        tag.putBoolean("EngineOn", isEngineOn());
        tag.putBoolean("HoverMode", hoverMode);
        tag.putFloat("Throttle", throttleValue);
        tag.putDouble("CurrentThrottle", throttle);
        tag.putFloat("ThrottleBack", throttleBack);
        tag.putFloat("VehiclePitch", pitch);
        tag.putFloat("VehicleRoll", roll);
    }

    /**
     * These accessors go through synched data, so values set on the server reach clients.
     */
    public final float getHealth() { return entityData.get(healthData); }

    public final void setHealth(float value) { entityData.set(healthData, value); }

    public final float getFuel() { return entityData.get(fuelData); }

    private void setFuel(float value) { entityData.set(fuelData, value); }

    public final int getPrimaryAmmo() { return entityData.get(primaryAmmoData); }

    public final void setPrimaryAmmo(int value) { entityData.set(primaryAmmoData, value); }

    public final int getSecondaryAmmo() { return entityData.get(secondaryAmmoData); }

    public final void setSecondaryAmmo(int value) { entityData.set(secondaryAmmoData, value); }

    public final int getWeaponSlot() { return entityData.get(weaponSlotData); }

    public final boolean isEngineOn() { return entityData.get(engineOnData); }

    public final void setEngineOn(boolean value) { entityData.set(engineOnData, value); }

    /**
     * Always false.
     */
    public final boolean isBlocked() { return false; }

    /**
     * On the client, the attacker is resolved from its synched id, so -1 or an entity that is not
     * loaded yields null.
     */
    public final Entity getLastAttacker() {
        return level().isClientSide ? level().getEntity(entityData.get(lastAttackerData)) : lastAttacker;
    }

    /**
     * The server reads the field directly, and clients read the synched copy.
     */
    public final boolean isHoverMode() { return level().isClientSide ? entityData.get(hoverModeData) : hoverMode; }

    public final VehicleSettings getVehicleSettings() { return vehicleSettings; }

    /**
     * The server returns the field, and clients return the value published in serverTick.
     */
    public final float getThrottleValue() { return level().isClientSide ? entityData.get(throttleData) : throttleValue; }

    public final float getPitch() { return pitch; }

    public final float getRoll() { return roll; }

    public final float getPrevPitch() { return prevPitch; }

    public final float getPrevRoll() { return prevRoll; }

    public final VehicleStats getSpec() { return spec; }

    public final VehicleWeapon getWeaponManager() { return weaponManager; }

    private final AnimatableInstanceCache animCache =
            GeckoLibUtil.createInstanceCache(this);
    /**
     * Registers one controller that always plays the looped idle animation; subclasses change it
     * by overriding playIdleAnimation.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        registrar.add(
                new AnimationController<>(this, "vehicleController", this::playIdleAnimation)
        );
    }

    protected PlayState playIdleAnimation(AnimationState<ArmoredVehicle> state) {
        return state.setAndContinue(RawAnimation.begin().thenLoop("animation.vehicle.idle"));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animCache;
    }

    /**
     * The vehicle does not collide with any armor zone, so the boxes placed around its own hull
     * never block its movement.
     */
    @Override
    public boolean canCollideWith(Entity other) {
        if (other instanceof ArmorZone) {
            return false;
        }
        return true;
    }

    @Override public boolean canBeCollidedWith() { return true; }

    /**
     * The vehicle cannot be pushed: isPushable is false, and push ignores every impulse.
     */
    @Override public boolean isPushable() { return false; }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public void push(double x, double y, double z) {

    }

    /**
     * Player passengers become visible again when they leave. The smoothing, lean and strafe state
     * is reset so the next rider starts from rest.
     */
    @Override
    public void removePassenger(Entity passenger) {
        super.removePassenger(passenger);
        if (!level().isClientSide && passenger instanceof Player p) p.setInvisible(false);
        pitchAccum = 0f; rollAccum = 0f;
        smoothYawInput = 0f; smoothPitchInput = 0f;
        strafeRamp = 0; lean = 0f;
        cachedX = Double.NaN; cachedY = Double.NaN; cachedZ = Double.NaN;
    }

}
