package military;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class Mig35Model extends GeoModel<Mig35Plane> {
    /**
     * Mig35Plane uses the "mig35" geo, texture and animation files in "renlalix". Each path must
     * match the asset file name exactly.
     */
    @Override public final ResourceLocation getModelResource(Mig35Plane animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/mig35.geo.json"); }
    @Override public final ResourceLocation getTextureResource(Mig35Plane animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/mig35.png"); }
    @Override public final ResourceLocation getAnimationResource(Mig35Plane animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/mig35.animation.json"); }
}
