package military;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The REAPER drone: claimed, flown and detonated like the Geran-1, on the Reaper preset.
 */
public class ReaperDrone extends Geran1Drone {

    public ReaperDrone(EntityType<?> type, Level level) {
        // Only the preset differs from Geran1Drone; its behaviour is inherited unchanged.
        super(type, level, VehicleStats.DRONE_REAPER);
    }
}
