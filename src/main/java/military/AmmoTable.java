package military;

import java.util.List;

/**
 * The selectable rounds of each vehicle type's primary and secondary weapon, as the HUD lists them
 * and the scroll wheel picks them.
 */
public final class AmmoTable {

    /** One selectable round: the profile it hits with and its damage multiplier. */
    public record Ammo(String name, ArmorSystem.AmmoProfile penetration, double damageMultiplier) {}

    private AmmoTable() {}

    /**
     * List order is the order the HUD shows and the scroll wheel steps through; the returned lists
     * are immutable.
     */
    public static List<Ammo> primaryAmmoFor(VehicleStats.VehicleType type) {
        return switch (type) {
            case TANK -> List.of(
                    new Ammo("БОПС", ArmorSystem.APFSDS, 1.0),
                    new Ammo("Кумулятивный", ArmorSystem.HEAT_ROUND, 1.2),
                    new Ammo("Осколочно-фугасный", ArmorSystem.HE_ROUND, 1.5));
            case AIRPLANE, HELICOPTER -> List.of(
                    new Ammo("Бронебойный 30мм", ArmorSystem.CANNON_30, 1.0),
                    new Ammo("Осколочный 30мм", ArmorSystem.HE_ROUND, 1.3));
            case BOMBER -> List.of(new Ammo("7.62мм", ArmorSystem.MG_762, 1.0));
            // Drones have no primary rounds, so callers get an empty list and must cope with it.
            case DRONE -> List.of();
        };
    }

    public static List<Ammo> secondaryAmmoFor(VehicleStats.VehicleType type) {
        return switch (type) {
            case TANK -> List.of(
                    new Ammo("7.62мм", ArmorSystem.MG_762, 1.0),
                    new Ammo("7.62мм Б-32", ArmorSystem.CANNON_30, 0.8));
            case AIRPLANE, HELICOPTER -> List.of(new Ammo("Кумулятивная", ArmorSystem.HEAT_MISSILE, 1.0));
            case BOMBER, DRONE -> List.of();
        };
    }
}
