package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the BradleyVehicle through its GeckoLib model, BradleyModel. */
public final class BradleyRenderer extends GeoEntityRenderer<BradleyVehicle> {
    public BradleyRenderer(EntityRendererProvider.Context ctx) {
        // One model instance serves every BradleyVehicle this renderer draws.
        super(ctx, new BradleyModel());
    }
}
