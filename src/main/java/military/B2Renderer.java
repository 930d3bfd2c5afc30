package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the JetAircraft through its GeckoLib model, B2Model. */
public final class B2Renderer extends GeoEntityRenderer<JetAircraft> {
    public B2Renderer(EntityRendererProvider.Context ctx) {
        super(ctx, new B2Model());
    }
}
