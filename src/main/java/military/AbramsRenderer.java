package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the AbramsTank through its GeckoLib model, AbramsModel. */
public final class AbramsRenderer extends GeoEntityRenderer<AbramsTank> {
    public AbramsRenderer(EntityRendererProvider.Context ctx) {
        // One model instance serves every AbramsTank this renderer draws.
        super(ctx, new AbramsModel());
    }
}
