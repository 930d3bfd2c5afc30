package military;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ---------------------------------------------------------------------------
// GERAN-1 GeckoLib Model (ReaperDrone entity)
// ---------------------------------------------------------------------------
public final class Geran1Model extends GeoModel<ReaperDrone> {
    /**
     * This model binds the ReaperDrone entity to the geran1 assets, not to assets named after the
     * entity. All three paths must stay consistent with the files under "renlalix".
     */
    @Override
    public final ResourceLocation getModelResource(ReaperDrone animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/geran1.geo.json"); }

    @Override
    public final ResourceLocation getTextureResource(ReaperDrone animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/geran1.png"); }

    @Override
    public final ResourceLocation getAnimationResource(ReaperDrone animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/geran1.animation.json"); }
}
