/*
 * A renderer for TransparentEntity that draws nothing at all. Its render method is empty and does
 * not call the superclass, so not even a name tag is drawn.
 */
package military;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer that draws nothing.
 */
public final class TransparentEntityRenderer extends EntityRenderer<TransparentEntity> {

    public TransparentEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(TransparentEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        // Draw nothing
    }

    @Override
    public ResourceLocation getTextureLocation(TransparentEntity e) {
        // Returned only to satisfy the abstract method; render here never draws with it.
        return ResourceLocation.withDefaultNamespace("textures/misc/transparent.png");
    }
}
