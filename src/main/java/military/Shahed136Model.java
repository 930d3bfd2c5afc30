package military;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// ---------------------------------------------------------------------------
// Shahed-136 Model
public final class Shahed136Model extends GeoModel<Geran1Drone> {
    /**
     * The three paths resolve under the "renlalix" namespace. The model, texture and animation
     * files must exist there with exactly these names, since this model maps Geran1Drone to the
     * shahed_136 assets.
     */
    @Override public final ResourceLocation getModelResource(Geran1Drone animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/shahed_136.geo.json"); }
    @Override public final ResourceLocation getTextureResource(Geran1Drone animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/shahed_136.png"); }
    @Override public final ResourceLocation getAnimationResource(Geran1Drone animatable) { return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/shahed_136.animation.json"); }
}
