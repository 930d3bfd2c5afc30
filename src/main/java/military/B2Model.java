/*
 * Points GeckoLib at the B-2 geometry, texture and animation files under the renlalix namespace
 * for a JetAircraft. No per-frame bone code is added, so motion comes only from the animation file
 * and GeoModel's own handling.
 */
package military;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Модель бомбардировщика B-2. */
public final class B2Model extends GeoModel<JetAircraft> {

    @Override
    public ResourceLocation getModelResource(JetAircraft animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/b2.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(JetAircraft animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/b2.png");
    }

    @Override
    public ResourceLocation getAnimationResource(JetAircraft animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/b2.animation.json");
    }
}
