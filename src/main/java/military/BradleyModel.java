/*
 * Renders a BradleyVehicle with GeckoLib from the bradley asset files and, each time custom
 * animations run, aims two bones from the vehicle's turret fields. Yaw and pitch stored on the
 * vehicle are blended by partial tick, then written as radians to the cannon bone's Y rotation and
 * the barrel bone's X rotation; bones missing from the geometry are skipped.
 */
package military;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * BradleyModel — модель БМП Bradley. */
public final class BradleyModel extends GeoModel<BradleyVehicle> {

    @Override
    public ResourceLocation getModelResource(BradleyVehicle animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/bradley.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(BradleyVehicle animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/bradley.png");
    }

    @Override
    public ResourceLocation getAnimationResource(BradleyVehicle animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/bradley.animation.json");
    }

    @Override
    public void setCustomAnimations(BradleyVehicle tank, long instanceId, AnimationState<BradleyVehicle> state) {
        super.setCustomAnimations(tank, instanceId, state);
        float pt = state.getPartialTick();

        // Linear blend between last and current values keeps the turret moving smoothly between
        // game ticks: prev 10°, current 20°, partial tick 0.25 gives 12.5°.
        float yawDeg = tank.prevTurretYawDelta + (tank.turretYawDelta - tank.prevTurretYawDelta) * pt;
        float pitchDeg = tank.prevTurretPitch + (tank.turretPitch - tank.prevTurretPitch) * pt;

        GeoBone turret = getBone("cannon").orElse(null);
        if (turret != null) {
            // Rotation is set rather than added, replacing any Y value already on the bone; the
            // sign is flipped before converting degrees to radians.
            turret.setRotY(-yawDeg * Mth.DEG_TO_RAD);
        }

        GeoBone barrel = getBone("barrel").orElse(null);
        if (barrel != null) {
            barrel.setRotX(-pitchDeg * Mth.DEG_TO_RAD);
        }
    }
}
