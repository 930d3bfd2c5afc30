package military;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Ka-52 attack helicopter: flies and hovers on ArmoredVehicle's own flight code with the Ka-52
 * preset.
 */
public class Ka52Helicopter extends ArmoredVehicle {

    public Ka52Helicopter(EntityType<?> type, Level level) {
        // The HELICOPTER_KA52 preset supplies this helicopter's figures; the class adds nothing
        // else.
        super(type, level, VehicleStats.HELICOPTER_KA52);
    }
}
