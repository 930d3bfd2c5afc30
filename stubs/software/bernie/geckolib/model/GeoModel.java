// Stand-in for GeckoLib's GeoModel: names an animatable's geo, texture and animation files and
// lets the mod pose bones after the animations ran.
package software.bernie.geckolib.model;

import java.util.Optional;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private GeckoLibCache.BakedGeoModel current;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) { return RenderType.entityCutoutNoCull(texture); }

    /** Loads (once) the geo file of the animatable and makes it the model getBone looks in. */
    public GeckoLibCache.BakedGeoModel getBakedModel(ResourceLocation location) {
        current = GeckoLibCache.getBakedModel(location);
        return current;
    }

    /** A bone of the model last baked for rendering. */
    public Optional<GeoBone> getBone(String name) {
        return current == null ? Optional.empty() : Optional.ofNullable(current.bones().get(name));
    }

    /** Called after the animations posed the bones; the base does nothing. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}
}
