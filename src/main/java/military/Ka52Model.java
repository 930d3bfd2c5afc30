package military;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ---------------------------------------------------------------------------
// Ka-52
public final class Ka52Model extends GeoModel<Ka52Helicopter> {
    /**
     * All three resources share the "ka52" stem under the "renlalix" namespace. Renaming an
     * asset file means changing its path here too, or the Ka52Helicopter model fails to load.
     */
    @Override public final ResourceLocation getModelResource(Ka52Helicopter animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/ka52.geo.json"); }
    @Override public final ResourceLocation getTextureResource(Ka52Helicopter animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/ka52.png"); }
    @Override public final ResourceLocation getAnimationResource(Ka52Helicopter animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/ka52.animation.json"); }
}
