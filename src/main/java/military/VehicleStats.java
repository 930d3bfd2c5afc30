/*
 * Holds the fixed tuning numbers for each vehicle kind and builds the named presets from them.
 * Every preset comes from a builder that starts from defaults. Some of its fields are assigned
 * directly and others through chained setters. Then build copies all builder values into a new
 * stats object whose public fields are final. The static block runs once when the class loads and
 * fills each preset constant, so the constants can be read without further setup.
 */
package military;

public class VehicleStats
{
    public final String      name;
    public final VehicleType type;

    // ── HP, fuel & handling ─────────────────────────────────────────
    public final double maxHealth;
    public final double maxFuel;
    public final double turnRate;
    public final double agility;
    public final double gravity;

    // ── Movement ────────────────────────────────────────────────────
    public final double maxSpeed;

    // ── Ammunition ──────────────────────────────────────────────────
    public final double  primaryDamage;
    public final int     primaryReload;
    public final int     maxPrimaryAmmo;
    public final double  secondaryDamage;
    public final int     maxSecondaryAmmo;
    public final int     secondaryReload;
    public final double  liftFactor;
    public final double  thrustFactor;
    public final boolean canHover;
    private boolean hasSmoke;

    // ── Sensors & handling ──────────────────────────────────────────
    public final boolean mouseSteered;
    public final boolean groundVehicle;
    public final boolean hasThermal;
    public final boolean hasAutoTrack;
    public final double  lateralGrip;
    public final double  throttleRate;
    /**
     * Comes from the fifth argument of setHandling. The three ground presets pass 0.3 and every
     * other preset passes 0.
     */
    private double steerFactor;
    public final double  seatX;
    public final double  seatY;
    public final double  seatZ;
    public final double  traverseSpeed;
    public final double  fuelPerSecond;
    /**
     * Each of these four is true for the three ground presets, which set them together, and false
     * everywhere else through the builder default.
     */
    public final boolean canReverse, autoThrottleDecay, mouseAimLocked, usesPlayerRotation;

    /**
     * Package-private, so instances come from build. It copies each builder field, and because
     * these are primitives, an enum and a String, later changes to the same builder leave a built
     * stats object as it was.
     */
    VehicleStats(VehicleSpecBuilder builder) {
        this.name  = builder.name;
        this.type  = builder.type;
        this.maxHealth    = builder.maxHealth;
        this.maxFuel    = builder.maxFuel;
        this.turnRate  = builder.turnRate;
        this.agility = builder.agility;
        this.gravity = builder.gravity;
        this.maxSpeed     = builder.maxSpeed;
        this.primaryDamage   = builder.primaryDamage;
        this.primaryReload    = builder.primaryReload;
        this.maxPrimaryAmmo   = builder.maxPrimaryAmmo;
        this.secondaryDamage   = builder.secondaryDamage;
        this.maxSecondaryAmmo    = builder.maxSecondaryAmmo;
        this.secondaryReload = builder.secondaryReload;
        this.liftFactor = builder.liftFactor;
        this.thrustFactor = builder.thrustFactor;
        this.canHover  = builder.canHover;
        this.hasSmoke = builder.hasSmoke;
        this.mouseSteered = builder.mouseSteered;
        this.hasThermal = builder.hasThermal;
        this.hasAutoTrack = builder.hasAutoTrack;
        this.lateralGrip = builder.lateralGrip;
        this.throttleRate = builder.throttleRate;
        this.steerFactor = builder.steerFactor;
        this.groundVehicle = builder.groundVehicle;
        this.seatX = builder.seatX;
        this.seatY = builder.seatY;
        this.seatZ = builder.seatZ;
        this.traverseSpeed = builder.traverseSpeed;
        this.fuelPerSecond = builder.fuelPerSecond;
        this.canReverse = builder.canReverse;
        this.autoThrottleDecay = builder.autoThrottleDecay;
        this.mouseAimLocked = builder.mouseAimLocked;
        this.usesPlayerRotation = builder.usesPlayerRotation;
    }

    // ── Vehicle presets ───────────────────────────────────────────────
    public static final VehicleStats HELICOPTER_KA52;
    public static final VehicleStats TANK_M1A2;
    public static final VehicleStats AIRPLANE_MIG35;
    public static final VehicleStats DRONE_REAPER;
    public static final VehicleStats DRONE_GERAN1;
    public static final VehicleStats TANK_BTR4;
    public static final VehicleStats TANK_BRADLEY;
    public static final VehicleStats AIRPLANE_SU25;
    public static final VehicleStats BOMBER_B2;
    /**
     * Declared before the static block and so initialized first, without depending on it. It
     * carries the builder defaults: maxHealth 1000, maxFuel 500, turnRate 0.5, maxSpeed 2.0,
     * primary 20 damage with reload 10 and 200 ammo, and secondary 50 damage with 20 ammo and
     * reload 40.
     */
    public static final VehicleStats DEFAULT = new VehicleSpecBuilder("Vehicle", VehicleType.TANK).build();

    static {
        VehicleSpecBuilder ka52 = new VehicleSpecBuilder("Ка-52 Аллигатор", VehicleType.HELICOPTER);
        ka52.maxHealth = 2000; ka52.maxFuel = 800; ka52.turnRate = 0.8; ka52.maxHealth = 2000; ka52.agility = 0.7; ka52.gravity = 0.02; ka52.maxSpeed = 2.5;
        // setBurst leaves secondaryReload at the builder default of 40. This gives primaryDamage 35,
        // primaryReload 1, maxPrimaryAmmo 500, secondaryDamage 120, maxSecondaryAmmo 8 and secondaryReload 40.
        ka52.setAmmo(35,1,500).setBurst(120,8);
        ka52.liftFactor = 0.08; ka52.thrustFactor = 0.04; ka52.canHover = true; ka52.hasSmoke = false;
        // Sets hasThermal and hasAutoTrack true, lateralGrip 0.98, throttleRate 1.0 and
        // steerFactor 0, then seatY 0.8.
        HELICOPTER_KA52 = ka52.setHandling(true,true,0.98,1.0,0).setSeatOffset(0,0.8,0).build();

        VehicleSpecBuilder m1a2 = new VehicleSpecBuilder("M1A2 Абрамс", VehicleType.TANK);
        m1a2.maxHealth = 5000; m1a2.maxFuel = 1200; m1a2.turnRate = 0.3; m1a2.maxHealth = 5000; m1a2.agility = 0.8; m1a2.gravity = 0.03; m1a2.maxSpeed = 2.0;
        // Arguments run damage, ammo, reload. This gives secondaryDamage 15, maxSecondaryAmmo 2000,
        // secondaryReload 1.
        m1a2.setAmmo(180,40,40).setBurstWithInterval(15,2000,1);
        // Ground presets set liftFactor 0 and groundVehicle true; canHover stays at its default of
        // false.
        m1a2.liftFactor = 0; m1a2.thrustFactor = 0.08; m1a2.groundVehicle = true;
        // The chained assignment is evaluated from the right, so all four flags receive true.
        m1a2.canReverse = m1a2.autoThrottleDecay = m1a2.mouseAimLocked = m1a2.usesPlayerRotation = true;
        // lateralGrip is below the air presets' 0.98 here, as in the other ground presets (0.85
        // and 0.8), and steerFactor is 0.3. The seat sits at y 1.5, z 0.5.
        TANK_M1A2 = m1a2.setHandling(true,true,0.75,1.0,0.3).setSeatOffset(0,1.5,0.5).build();

        VehicleSpecBuilder mig35 = new VehicleSpecBuilder("МиГ-35", VehicleType.AIRPLANE);
        mig35.maxHealth = 1500; mig35.maxFuel = 1500; mig35.turnRate = 1.2; mig35.maxHealth = 1500; mig35.agility = 1.5; mig35.gravity = 0.05; mig35.maxSpeed = 2.5;
        // secondaryReload 40 here equals the builder default, so setBurst would give the same
        // values.
        mig35.setAmmo(20, 1, 800).setBurstWithInterval(200, 8, 40);
        mig35.liftFactor = 0.07; mig35.thrustFactor = 0.05; mig35.canHover = false; mig35.hasSmoke = false;
        AIRPLANE_MIG35 = mig35.setHandling(true, true, 0.98, 1.0, 0).setSeatOffset(0, 0.5, 0).build();

        VehicleSpecBuilder reaper = new VehicleSpecBuilder("REAPER", VehicleType.DRONE);
        reaper.maxHealth = 200; reaper.maxFuel = 600; reaper.turnRate = 0.5; reaper.maxHealth = 200; reaper.agility = 1.1; reaper.gravity = 0.07; reaper.maxSpeed = 5.0;
        // Both drone presets end up with secondaryDamage 0 and maxSecondaryAmmo 0. Code reading these must
        // cope with zero.
        reaper.setAmmo(300,0,1).setBurst(0,0);
        // The drones are the only presets that set mouseSteered; every other preset keeps the
        // default of false.
        reaper.liftFactor = 0.1; reaper.thrustFactor = 0.03; reaper.canHover = false; reaper.hasSmoke = false; reaper.mouseSteered = true;
        // Both drones pass false for hasThermal and hasAutoTrack, the only presets to do so, and
        // their seat offset is zero on every axis.
        DRONE_REAPER = reaper.setHandling(false,false,0.98,1.0,0).setSeatOffset(0,0,0).build();

        VehicleSpecBuilder geran1 = new VehicleSpecBuilder("Герань-1", VehicleType.DRONE);
        geran1.maxHealth = 200; geran1.maxFuel = 600; geran1.turnRate = 0.5; geran1.maxHealth = 200; geran1.agility = 1.1; geran1.gravity = 0.07; geran1.maxSpeed = 5.0;
        geran1.setAmmo(300,0,1).setBurst(0,0);
        geran1.liftFactor = 0.1; geran1.thrustFactor = 0.03; geran1.canHover = false; geran1.hasSmoke = false; geran1.mouseSteered = true;
        DRONE_GERAN1 = geran1.setHandling(false,false,0.98,1.0,0).setSeatOffset(0,0,0).build();

        VehicleSpecBuilder btr4 = new VehicleSpecBuilder("БТР-4", VehicleType.TANK);
        btr4.maxHealth = 1400; btr4.maxFuel = 1000; btr4.turnRate = 0.25; btr4.maxHealth = 1400; btr4.agility = 0.9; btr4.gravity = 0.035; btr4.maxSpeed = 2.6;
        // Gives primary 60 damage, reload 10 and 200 ammo, and secondary 10 damage, 400 ammo and
        // reload 1.
        btr4.setAmmo(60,10,200).setBurstWithInterval(10,400,1);
        btr4.liftFactor = 0; btr4.thrustFactor = 0.08; btr4.groundVehicle = true;
        btr4.canReverse = btr4.autoThrottleDecay = btr4.mouseAimLocked = btr4.usesPlayerRotation = true;
        TANK_BTR4 = btr4.setHandling(true,true,0.85,1.0,0.3).setSeatOffset(0,1.4,0.3).build();

        VehicleSpecBuilder bradley = new VehicleSpecBuilder("M2A3 Bradley", VehicleType.TANK);
        bradley.maxHealth = 2200; bradley.maxFuel = 1100; bradley.turnRate = 0.28; bradley.maxHealth = 2200; bradley.agility = 0.85; bradley.gravity = 0.032; bradley.maxSpeed = 2.3;
        // Secondary is 220 damage with 6 ammo and reload 60. Unlike the other two ground presets,
        // it has a few heavy secondary rounds rather than many light ones.
        bradley.setAmmo(90,8,300).setBurstWithInterval(220,6,60);
        bradley.liftFactor = 0; bradley.thrustFactor = 0.08; bradley.groundVehicle = true;
        bradley.canReverse = bradley.autoThrottleDecay = bradley.mouseAimLocked = bradley.usesPlayerRotation = true;
        TANK_BRADLEY = bradley.setHandling(true,true,0.8,1.0,0.3).setSeatOffset(0,1.45,0.4).build();

        VehicleSpecBuilder su25 = new VehicleSpecBuilder("Су-25 Грач", VehicleType.AIRPLANE);
        su25.maxHealth = 1800; su25.maxFuel = 1400; su25.turnRate = 1.0; su25.maxHealth = 1800; su25.agility = 1.2; su25.gravity = 0.045; su25.maxSpeed = 2.0;
        su25.setAmmo(25,1,700).setBurstWithInterval(250,6,60);
        su25.liftFactor = 0.075; su25.thrustFactor = 0.05; su25.canHover = false; su25.hasSmoke = false;
        AIRPLANE_SU25 = su25.setHandling(true,true,0.98,1.0,0).setSeatOffset(0,0.6,0).build();

        VehicleSpecBuilder b2 = new VehicleSpecBuilder("B-2 Spirit", VehicleType.BOMBER);
        // maxSpeed 1.3 is the lowest of all presets, and maxFuel 3000 is the highest.
        b2.maxHealth = 2500; b2.maxFuel = 3000; b2.turnRate = 1.1; b2.maxHealth = 2500; b2.agility = 1.0; b2.gravity = 0.03; b2.maxSpeed = 1.3;
        // primaryDamage, primaryReload and maxPrimaryAmmo are all 0 here, so readers of these values must
        // handle zero.
        b2.setAmmo(0,0,0).setBurstWithInterval(2000,1,200);
        b2.liftFactor = 0.08; b2.thrustFactor = 0.045; b2.canHover = false; b2.hasSmoke = false;
        BOMBER_B2 = b2.setHandling(true,true,0.98,1.0,0).setSeatOffset(0,0.6,0).build();
    }

    // ── Builder ───────────────────────────────────────────────────────
    public static final class VehicleSpecBuilder
    {
        /**
         * Fields have package access so the static block can assign them directly. Any value left
         * untouched keeps the default given here.
         */
        String name; VehicleType type;
        double maxHealth = 1000, maxFuel = 500, turnRate = 0.5;
        double agility = 0.5, gravity = 0.02;
        double maxSpeed = 2.0;
        double primaryDamage = 20, liftFactor = 0.05, thrustFactor = 0.05;
        int primaryReload = 10, maxPrimaryAmmo = 200, maxSecondaryAmmo = 20, secondaryReload = 40;
        double secondaryDamage = 50;
        boolean canHover = false, hasSmoke = false;
        boolean mouseSteered = false, groundVehicle = false, hasThermal = true, hasAutoTrack = true;
        double lateralGrip = 0.98, throttleRate = 1.0, steerFactor = 0.0, seatX = 0.0, seatY = 0.5, seatZ = 0.0;
        double traverseSpeed = 0.5, fuelPerSecond = 1.0;
        boolean canReverse = false, autoThrottleDecay = false, mouseAimLocked = false, usesPlayerRotation = false;

        /**
         * Only name and type are required; every other field starts at the defaults above.
         */
        public VehicleSpecBuilder(String n, VehicleType t) { name = n; type = t; }
        /**
         * Each setter overwrites its fields and returns the same builder, so calls chain, and a
         * later call on the same field wins.
         */
        public final VehicleSpecBuilder setAmmo(double damage, int reload, int ammo) { primaryDamage = damage; primaryReload = reload; maxPrimaryAmmo = ammo; return this; }
        /**
         * Leaves secondaryReload at whatever it held, which is 40 unless it was set earlier.
         */
        public final VehicleSpecBuilder setBurst(double damage, int ammo) { secondaryDamage = damage; maxSecondaryAmmo = ammo; return this; }
        public final VehicleSpecBuilder setBurstWithInterval(double damage, int ammo, int reload) { secondaryDamage = damage; maxSecondaryAmmo = ammo; secondaryReload = reload; return this; }
        /**
         * The gain argument goes into throttleRate and steer into steerFactor. hasThermal and
         * hasAutoTrack default to true, so only a false argument changes them.
         */
        public final VehicleSpecBuilder setHandling(boolean thermal, boolean autoTrack, double grip, double gain, double steer) { hasThermal = thermal; hasAutoTrack = autoTrack; lateralGrip = grip; throttleRate = gain; steerFactor = steer; return this; }
        public final VehicleSpecBuilder setSeatOffset(double x, double y, double z) { seatX = x; seatY = y; seatZ = z; return this; }
        /**
         * Each call makes a new stats object, so one builder can produce several presets.
         */
        public final VehicleStats build() { return new VehicleStats(this); }
    }

    /**
     * TANK covers all three ground presets and DEFAULT; DRONE covers the two drone presets.
     */
    public enum VehicleType { HELICOPTER, TANK, AIRPLANE, DRONE, BOMBER }
}
