package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the Btr4Vehicle through its GeckoLib model, Btr4Model. */
public final class Btr4Renderer extends GeoEntityRenderer<Btr4Vehicle> {
    public Btr4Renderer(EntityRendererProvider.Context ctx) {
        // One model instance serves every Btr4Vehicle this renderer draws.
        super(ctx, new Btr4Model());
    }
}
