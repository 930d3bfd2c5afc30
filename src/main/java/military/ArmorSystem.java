package military;

import net.minecraft.world.phys.Vec3;

/**
 * Armor and ammunition rules: the faces a hit can land on, the armor layouts of the vehicles, the
 * ammunition profiles, and the penetration, ricochet and damage of one hit. Armor and penetration
 * are in millimetres of rolled steel.
 */
public final class ArmorSystem {

    /** The order is fixed: per-face arrays and AbramsTank's packed state index by ordinal. */
    public enum ArmorFace {
        FRONT("Лоб"), SIDE_L("Левый борт"), SIDE_R("Правый борт"), REAR("Корма"), TOP("Крыша");

        public final String displayName;

        ArmorFace(String displayName) { this.displayName = displayName; }
    }

    public record ArmorValues(double frontArmor, double sideArmor, double rearArmor, double topArmor) {
        public double forFace(ArmorFace face) {
            return switch (face) {
                case FRONT -> frontArmor;
                case SIDE_L, SIDE_R -> sideArmor;
                case REAR -> rearArmor;
                case TOP -> topArmor;
            };
        }
    }

    /**
     * rangeFalloff is the share of penetration lost per 100 blocks of flight; shaped charges and
     * blast warheads lose nothing with range.
     */
    public record AmmoProfile(String name, double caliber, double basePenetration, double rangeFalloff) {
        public double penetrationAt(double range) {
            // The share never drops below 0.1. APFSDS at 200 blocks keeps 650 × 0.9 = 585 mm.
            // MG_762 reaches the floor at 450 blocks and holds 1.2 mm beyond.
            return basePenetration * Math.max(0.1, 1.0 - rangeFalloff * range / 100.0);
        }
    }

    public record HitOutcome(boolean penetrated, boolean ricocheted, ArmorFace hitZone,
                             double effectiveArmor, double penetrationPower, double damage, double hitAngle) {}

    // ── Armor layouts ─────────────────────────────────────────────────
    public static final ArmorValues ABRAMS  = new ArmorValues(600, 150, 80, 50);
    public static final ArmorValues BRADLEY = new ArmorValues(90, 45, 30, 25);
    public static final ArmorValues BTR4    = new ArmorValues(40, 15, 10, 10);
    public static final ArmorValues B2      = new ArmorValues(12, 10, 8, 8);
    public static final ArmorValues SU25    = new ArmorValues(24, 17, 10, 10);
    /**
     * These three are private and reachable only through getArmorValues.
     */
    private static final ArmorValues HELICOPTER = new ArmorValues(20, 12, 8, 8);
    private static final ArmorValues AIRPLANE   = new ArmorValues(8, 5, 5, 5);
    private static final ArmorValues DRONE      = new ArmorValues(2, 2, 2, 2);

    // ── Ammunition ────────────────────────────────────────────────────
    public static final AmmoProfile APFSDS        = new AmmoProfile("БОПС 120мм", 120, 650, 0.05);
    public static final AmmoProfile HEAT_ROUND    = new AmmoProfile("Кумулятивный 120мм", 120, 480, 0);
    public static final AmmoProfile HE_ROUND      = new AmmoProfile("ОФС 120мм", 120, 60, 0);
    public static final AmmoProfile CANNON_30     = new AmmoProfile("БР 30мм", 30, 70, 0.15);
    public static final AmmoProfile MG_762        = new AmmoProfile("7.62мм", 7.62, 12, 0.2);
    public static final AmmoProfile HEAT_MISSILE  = new AmmoProfile("ПТУР", 152, 900, 0);
    public static final AmmoProfile GUIDED_ROCKET = new AmmoProfile("НАР 80мм", 80, 400, 0);
    public static final AmmoProfile BOMB          = new AmmoProfile("Авиабомба", 250, 150, 0);
    public static final AmmoProfile DRONE_CHARGE  = new AmmoProfile("Боеголовка", 200, 200, 0);
    public static final AmmoProfile NUCLEAR       = new AmmoProfile("Ядерная", 900, 5000, 0);

    private static final double RICOCHET_ANGLE = 75.0;

    private ArmorSystem() {}

    /** The layout of a vehicle type whose class does not give its own. */
    public static ArmorValues getArmorValues(VehicleStats.VehicleType type) {
        return switch (type) {
            case TANK -> ABRAMS;
            case BOMBER -> B2;
            case HELICOPTER -> HELICOPTER;
            case AIRPLANE -> AIRPLANE;
            case DRONE -> DRONE;
        };
    }

    /**
     * The face a hit point lies on, in the vehicle's frame turned by its yaw: forward is
     * (-sin yaw, cos yaw) and left (cos yaw, sin yaw). A point well inside the footprint came from
     * above and lands on the roof.
     */
    public static ArmorFace resolveZone(Vec3 hitPos, Vec3 centre, float yaw, double halfLength, double halfWidth) {
        double rad = Math.toRadians(yaw);
        double dx = hitPos.x - centre.x, dz = hitPos.z - centre.z;
        double forward = (-Math.sin(rad) * dx + Math.cos(rad) * dz) / halfLength;
        double left = (Math.cos(rad) * dx + Math.sin(rad) * dz) / halfWidth;
        // The roof is the inner half of the footprint on both axes. With halfLength 4, a point 1.5
        // blocks forward scores 0.375 and counts as roof if its side score is also under 0.5.
        if (Math.max(Math.abs(forward), Math.abs(left)) < 0.5) return ArmorFace.TOP;
        // A point exactly on the diagonal counts as front or rear, not side.
        if (Math.abs(forward) >= Math.abs(left)) return forward > 0 ? ArmorFace.FRONT : ArmorFace.REAR;
        return left > 0 ? ArmorFace.SIDE_L : ArmorFace.SIDE_R;
    }

    /**
     * The angle is taken between the flight path and the face's normal (0° head-on); the armor
     * counts as its thickness over the cosine of that angle. Past 75° the round ricochets.
     * Penetration falls with range, and only a penetrating round deals its damage.
     */
    public static HitOutcome calculateHit(AmmoProfile ammo, ArmorValues armor, ArmorFace zone,
                                          Vec3 velocity, float yaw, double range, double damage) {
        double rad = Math.toRadians(yaw);
        Vec3 forward = new Vec3(-Math.sin(rad), 0, Math.cos(rad));
        Vec3 left = new Vec3(Math.cos(rad), 0, Math.sin(rad));
        Vec3 normal = switch (zone) {
            case FRONT -> forward;
            case REAR -> forward.scale(-1);
            case SIDE_L -> left;
            case SIDE_R -> left.scale(-1);
            case TOP -> new Vec3(0, 1, 0);
        };
        double speed = velocity.length();
        // A still round counts as head-on. The min keeps rounding from pushing the cosine above 1,
        // where acos would return NaN.
        double cos = speed < 1e-6 ? 1.0 : Math.min(1.0, Math.abs(velocity.dot(normal)) / speed);
        double angle = Math.toDegrees(Math.acos(cos));
        // Side armor of 150 hit at 60° counts as 150 / 0.5 = 300 mm. The 0.05 floor caps the
        // multiplier at 20 near grazing angles.
        double effective = armor.forFace(zone) / Math.max(cos, 0.05);
        double power = ammo.penetrationAt(range);
        // The ricochet is tested first, so past 75° even a round with ample power does not
        // penetrate.
        boolean ricochet = angle > RICOCHET_ANGLE;
        boolean penetrated = !ricochet && power >= effective;
        return new HitOutcome(penetrated, ricochet, zone, effective, power, penetrated ? damage : 0, angle);
    }
}
