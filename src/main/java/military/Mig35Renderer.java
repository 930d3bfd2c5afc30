package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the Mig35Plane through its GeckoLib model, Mig35Model. */
public final class Mig35Renderer extends GeoEntityRenderer<Mig35Plane> {
    public Mig35Renderer(EntityRendererProvider.Context ctx) {
        // One model instance serves every Mig35Plane this renderer draws.
        super(ctx, new Mig35Model());
    }
}
