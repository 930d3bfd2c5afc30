/*
 * Supplies GeckoLib with the btr4 geometry, texture and animation files for a Btr4Vehicle and
 * turns its turret each frame. Turret yaw and gun pitch are blended from the vehicle's previous
 * and current tick values, then applied in radians to the cannon bone around Y and the barrel bone
 * around X; a bone absent from the geometry is left alone.
 */
package military;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Модель БТР-4.
 */
public final class Btr4Model extends GeoModel<Btr4Vehicle> {

    @Override
    public ResourceLocation getModelResource(Btr4Vehicle animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/btr4.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(Btr4Vehicle animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/btr4.png");
    }

    @Override
    public ResourceLocation getAnimationResource(Btr4Vehicle animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/btr4.animation.json");
    }

    @Override
    public void setCustomAnimations(Btr4Vehicle tank, long instanceId, AnimationState<Btr4Vehicle> state) {
        super.setCustomAnimations(tank, instanceId, state);
        float pt = state.getPartialTick();

        // pt runs from 0 at the last tick toward 1 at the next, so prev 0°, current 8° and pt 0.5
        // give 4°.
        float yawDeg = tank.prevTurretYawDelta + (tank.turretYawDelta - tank.prevTurretYawDelta) * pt;
        float pitchDeg = tank.prevTurretPitch + (tank.turretPitch - tank.prevTurretPitch) * pt;

        GeoBone turret = getBone("cannon").orElse(null);
        if (turret != null) {
            // The negated angle is written with setRotY, which overwrites the bone's Y rotation
            // instead of adding to it.
            turret.setRotY(-yawDeg * Mth.DEG_TO_RAD);
        }

        GeoBone barrel = getBone("barrel").orElse(null);
        if (barrel != null) {
            barrel.setRotX(-pitchDeg * Mth.DEG_TO_RAD);
        }
    }
}
