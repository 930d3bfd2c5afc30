// Stand-in for Minecraft's EntityRenderer: draws one kind of entity into the frame's buffers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    private final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) { this.font = context.getFont(); }

    /** Culling: the entity's box, grown by half a block, must touch the view volume. */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Unlike Minecraft, the entity's distance check and its no-culling flag are skipped.
        return frustum.isVisible(entity.getBoundingBox().inflate(0.5));
    }

    /** The base draws nothing of the entity itself (name tags are not part of this stand-in). */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}

    public abstract ResourceLocation getTextureLocation(T entity);

    public Font getFont() { return font; }
}
