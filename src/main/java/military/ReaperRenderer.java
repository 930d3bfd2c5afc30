package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the ReaperDrone through its GeckoLib model, Geran1Model. */
public final class ReaperRenderer extends GeoEntityRenderer<ReaperDrone> {
    public ReaperRenderer(EntityRendererProvider.Context ctx) {
        // Reaper drones are drawn with Geran1Model; changing it changes their look.
        super(ctx, new Geran1Model());
    }
}
