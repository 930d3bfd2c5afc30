package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the Su25Plane through its GeckoLib model, Su25Model. */
public final class Su25Renderer extends GeoEntityRenderer<Su25Plane> {
    /**
     * The renderer owns one Su25Model instance and draws every Su25Plane with it.
     */
    public Su25Renderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Su25Model());
    }
}
