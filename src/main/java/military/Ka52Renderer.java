package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the Ka52Helicopter through its GeckoLib model, Ka52Model. */
public final class Ka52Renderer extends GeoEntityRenderer<Ka52Helicopter> {
    public Ka52Renderer(EntityRendererProvider.Context ctx) {
        // One model instance serves every Ka52Helicopter this renderer draws.
        super(ctx, new Ka52Model());
    }
}
