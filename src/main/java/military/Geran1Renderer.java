package military;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the Geran1Drone through its GeckoLib model, Shahed136Model. */
public final class Geran1Renderer extends GeoEntityRenderer<Geran1Drone> {
    public Geran1Renderer(EntityRendererProvider.Context ctx) {
        // Geran-1 drones are drawn with Shahed136Model; changing it changes their look.
        super(ctx, new Shahed136Model());
    }
}
