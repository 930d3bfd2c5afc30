package military;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ---------------------------------------------------------------------------
// Su-25 Model
public final class Su25Model extends GeoModel<Su25Plane> {
    /**
     * Su25Plane resolves its geo, texture and animation from the "su25" files in "renlalix". A
     * typo in any path leaves that resource missing at load time.
     */
    @Override public final ResourceLocation getModelResource(Su25Plane animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/su25.geo.json"); }
    @Override public final ResourceLocation getTextureResource(Su25Plane animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/su25.png"); }
    @Override public final ResourceLocation getAnimationResource(Su25Plane animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/su25.animation.json"); }
}
