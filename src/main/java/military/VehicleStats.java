package military;

/**
 * Stat set for one vehicle kind. Instances are only made through VehicleSpecBuilder.build, and the
 * shared presets below are built once when the class loads.
 */
public class VehicleStats
{
    public final String      displayName;
    public final VehicleType vehicleType;

    // ── Armor & HP ─────────────────────────────────────────────────
    public final double maxHealth;
    public final double hullArmor;
    public final double turretArmor;
    public final double frontalArmor;
    private double rollResistance;

    // ── Movement ────────────────────────────────────────────────────
    public final double topSpeed;

    // ── Ammunition ──────────────────────────────────────────────────
    public final double  reloadTime;
    public final int     ammoCount;
    public final int     shellCount;
    public final double  sightRange;
    public final int     burstSize;
    public final int     burstInterval;
    public final double  accuracySpread;
    public final double  recoilRecovery;
    public final boolean hasAutoloader;
    private boolean hasSmoke;

    // ── Sensors & handling ──────────────────────────────────────────
    public final boolean isAirborne;
    public final boolean hasRadar;
    public final boolean hasThermal;
    public final boolean hasAutoTrack;
    public final double  airResistance;
    public final double  throttleGain;
    private double steerFactor;
    public final double  brakeForce;
    public final double  recoilForce;
    public final double  penetration;

    /**
     * Copies every builder field one by one. A field added to the builder but not copied here
     * keeps the Java default of 0, false or null.
     */
    VehicleStats(VehicleSpecBuilder builder) {
        this.displayName  = builder.displayName;
        this.vehicleType  = builder.vehicleType;
        this.maxHealth    = builder.maxHealth;
        this.hullArmor    = builder.hullArmor;
        this.turretArmor  = builder.turretArmor;
        this.frontalArmor = builder.frontalArmor;
        this.rollResistance = builder.rollResistance;
        this.topSpeed     = builder.topSpeed;
        this.reloadTime   = builder.reloadTime;
        this.ammoCount    = builder.ammoCount;
        this.shellCount   = builder.shellCount;
        this.sightRange   = builder.sightRange;
        this.burstSize    = builder.burstSize;
        this.burstInterval = builder.burstInterval;
        this.accuracySpread = builder.accuracySpread;
        this.recoilRecovery = builder.recoilRecovery;
        this.hasAutoloader  = builder.hasAutoloader;
        this.hasSmoke = builder.hasSmoke;
        this.isAirborne = builder.isAirborne;
        this.hasThermal = builder.hasThermal;
        this.hasAutoTrack = builder.hasAutoTrack;
        this.airResistance = builder.airResistance;
        this.throttleGain = builder.throttleGain;
        this.steerFactor = builder.steerFactor;
        this.hasRadar = builder.hasRadar;
        this.brakeForce = builder.brakeForce;
        this.recoilForce = builder.recoilForce;
        this.penetration = builder.penetration;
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

    static {
        VehicleSpecBuilder ka52 = new VehicleSpecBuilder("Ка-52 Аллигатор", VehicleType.HELICOPTER);
        ka52.maxHealth = 2000; ka52.hullArmor = 800; ka52.turretArmor = 0.8; ka52.maxHealth = 2000; ka52.frontalArmor = 0.7; ka52.rollResistance = 0.02; ka52.topSpeed = 2.5;
        // setBurst leaves burstInterval at the builder default of 40. This gives reloadTime 35,
        // ammoCount 1, shellCount 500, sightRange 120, burstSize 8 and burstInterval 40.
        ka52.setAmmo(35,1,500).setBurst(120,8);
        ka52.accuracySpread = 0.08; ka52.recoilRecovery = 0.04; ka52.hasAutoloader = true; ka52.hasSmoke = false;
        HELICOPTER_KA52 = ka52.setHandling(true,true,0.98,1.0,0).setSuspension(0,0.8,0).build();

        VehicleSpecBuilder m1a2 = new VehicleSpecBuilder("M1A2 Абрамс", VehicleType.TANK);
        m1a2.maxHealth = 5000; m1a2.hullArmor = 1200; m1a2.turretArmor = 0.3; m1a2.maxHealth = 5000; m1a2.frontalArmor = 0.8; m1a2.rollResistance = 0.03; m1a2.topSpeed = 2.0;
        // Arguments run sight, burst, interval. This gives sightRange 15, burstSize 2000,
        // burstInterval 1.
        m1a2.setAmmo(180,40,40).setBurstWithInterval(15,2000,1);
        m1a2.accuracySpread = 0; m1a2.recoilRecovery = 0.08; m1a2.hasRadar = true;
        TANK_M1A2 = m1a2.setHandling(true,true,0.75,1.0,0.3).setSuspension(0,1.5,0.5).build();

        VehicleSpecBuilder mig35 = new VehicleSpecBuilder("МиГ-35", VehicleType.AIRPLANE);
        mig35.maxHealth = 1500; mig35.hullArmor = 1500; mig35.turretArmor = 1.2; mig35.maxHealth = 1500; mig35.frontalArmor = 1.5; mig35.rollResistance = 0.05; mig35.topSpeed = 2.5;
        mig35.setAmmo(20, 1, 800).setBurstWithInterval(200, 8, 40);
        mig35.accuracySpread = 0.07; mig35.recoilRecovery = 0.05; mig35.hasAutoloader = false; mig35.hasSmoke = false;
        AIRPLANE_MIG35 = mig35.setHandling(true, true, 0.98, 1.0, 0).setSuspension(0, 0.5, 0).build();

        VehicleSpecBuilder reaper = new VehicleSpecBuilder("REAPER", VehicleType.DRONE);
        reaper.maxHealth = 200; reaper.hullArmor = 600; reaper.turretArmor = 0.5; reaper.maxHealth = 200; reaper.frontalArmor = 1.1; reaper.rollResistance = 0.07; reaper.topSpeed = 5.0;
        // Both drone presets end up with sightRange 0 and burstSize 0. Code reading these must
        // cope with zero.
        reaper.setAmmo(300,0,1).setBurst(0,0);
        // The drones are the only presets that set isAirborne; every other preset keeps the
        // default of false.
        reaper.accuracySpread = 0.1; reaper.recoilRecovery = 0.03; reaper.hasAutoloader = false; reaper.hasSmoke = false; reaper.isAirborne = true;
        DRONE_REAPER = reaper.setHandling(false,false,0.98,1.0,0).setSuspension(0,0,0).build();

        VehicleSpecBuilder geran1 = new VehicleSpecBuilder("Герань-1", VehicleType.DRONE);
        geran1.maxHealth = 200; geran1.hullArmor = 600; geran1.turretArmor = 0.5; geran1.maxHealth = 200; geran1.frontalArmor = 1.1; geran1.rollResistance = 0.07; geran1.topSpeed = 5.0;
        geran1.setAmmo(300,0,1).setBurst(0,0);
        geran1.accuracySpread = 0.1; geran1.recoilRecovery = 0.03; geran1.hasAutoloader = false; geran1.hasSmoke = false; geran1.isAirborne = true;
        DRONE_GERAN1 = geran1.setHandling(false,false,0.98,1.0,0).setSuspension(0,0,0).build();

        VehicleSpecBuilder btr4 = new VehicleSpecBuilder("БТР-4", VehicleType.TANK);
        btr4.maxHealth = 1400; btr4.hullArmor = 1000; btr4.turretArmor = 0.25; btr4.maxHealth = 1400; btr4.frontalArmor = 0.9; btr4.rollResistance = 0.035; btr4.topSpeed = 2.6;
        btr4.setAmmo(60,10,200).setBurstWithInterval(10,400,1);
        btr4.accuracySpread = 0; btr4.recoilRecovery = 0.08; btr4.hasRadar = true;
        TANK_BTR4 = btr4.setHandling(true,true,0.85,1.0,0.3).setSuspension(0,1.4,0.3).build();

        VehicleSpecBuilder bradley = new VehicleSpecBuilder("M2A3 Bradley", VehicleType.TANK);
        bradley.maxHealth = 2200; bradley.hullArmor = 1100; bradley.turretArmor = 0.28; bradley.maxHealth = 2200; bradley.frontalArmor = 0.85; bradley.rollResistance = 0.032; bradley.topSpeed = 2.3;
        bradley.setAmmo(90,8,300).setBurstWithInterval(220,6,60);
        bradley.accuracySpread = 0; bradley.recoilRecovery = 0.08; bradley.hasRadar = true;
        TANK_BRADLEY = bradley.setHandling(true,true,0.8,1.0,0.3).setSuspension(0,1.45,0.4).build();

        VehicleSpecBuilder su25 = new VehicleSpecBuilder("Су-25 Грач", VehicleType.AIRPLANE);
        su25.maxHealth = 1800; su25.hullArmor = 1400; su25.turretArmor = 1.0; su25.maxHealth = 1800; su25.frontalArmor = 1.2; su25.rollResistance = 0.045; su25.topSpeed = 2.0;
        su25.setAmmo(25,1,700).setBurstWithInterval(250,6,60);
        su25.accuracySpread = 0.075; su25.recoilRecovery = 0.05; su25.hasAutoloader = false; su25.hasSmoke = false;
        AIRPLANE_SU25 = su25.setHandling(true,true,0.98,1.0,0).setSuspension(0,0.6,0).build();

        VehicleSpecBuilder b2 = new VehicleSpecBuilder("B-2 Spirit", VehicleType.BOMBER);
        b2.maxHealth = 2500; b2.hullArmor = 3000; b2.turretArmor = 1.1; b2.maxHealth = 2500; b2.frontalArmor = 1.0; b2.rollResistance = 0.03; b2.topSpeed = 1.3;
        // reloadTime, ammoCount and shellCount are all 0 here, so readers of these values must
        // handle zero.
        b2.setAmmo(0,0,0).setBurstWithInterval(2000,1,200);
        b2.accuracySpread = 0.08; b2.recoilRecovery = 0.045; b2.hasAutoloader = false; b2.hasSmoke = false;
        BOMBER_B2 = b2.setHandling(true,true,0.98,1.0,0).setSuspension(0,0.6,0).build();
    }

    // ── Builder ───────────────────────────────────────────────────────
    public static final class VehicleSpecBuilder
    {
        String displayName; VehicleType vehicleType;
        /**
         * Defaults for any field a preset never sets. For example, hasThermal and hasAutoTrack
         * stay true unless setHandling passes false.
         */
        double maxHealth = 1000, hullArmor = 500, turretArmor = 0.5;
        double frontalArmor = 0.5, rollResistance = 0.02;
        double topSpeed = 2.0;
        double reloadTime = 20, accuracySpread = 0.05, recoilRecovery = 0.05;
        int ammoCount = 10, shellCount = 200, burstSize = 20, burstInterval = 40;
        double sightRange = 50;
        boolean hasAutoloader = false, hasSmoke = false;
        boolean isAirborne = false, hasRadar = false, hasThermal = true, hasAutoTrack = true;
        double airResistance = 0.98, throttleGain = 1.0, steerFactor = 0.0, brakeForce = 0.0, recoilForce = 0.5, penetration = 0.0;

        /**
         * Name and type are stored as given, with no null check.
         */
        public VehicleSpecBuilder(String n, VehicleType t) { displayName = n; vehicleType = t; }
        /**
         * Each setter returns this so calls can chain. Each one overwrites whatever was assigned
         * to those fields before.
         */
        public final VehicleSpecBuilder setAmmo(double reload, int ammo, int shells) { reloadTime = reload; ammoCount = ammo; shellCount = shells; return this; }
        public final VehicleSpecBuilder setBurst(double sight, int burst) { sightRange = sight; burstSize = burst; return this; }
        public final VehicleSpecBuilder setBurstWithInterval(double sight, int burst, int interval) { sightRange = sight; burstSize = burst; burstInterval = interval; return this; }
        public final VehicleSpecBuilder setHandling(boolean t, boolean a, double ar, double gain, double steer) { hasThermal = t; hasAutoTrack = a; airResistance = ar; throttleGain = 1.0; steerFactor = steer; return this; }
        public final VehicleSpecBuilder setSuspension(double brake, double recoil, double pen) { brakeForce = 0.0; recoilForce = recoil; penetration = pen; return this; }
        /**
         * Each call makes a new instance from the builder's current state. Changing the builder
         * afterwards does not affect stats already built.
         */
        public final VehicleStats build() { return new VehicleStats(this); }
    }

    public enum VehicleType { HELICOPTER, TANK, AIRPLANE, DRONE, BOMBER }
}
