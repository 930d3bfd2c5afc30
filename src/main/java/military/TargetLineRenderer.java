/*
 * Draws a grey line at alpha 0.8 from each BombEntity's interpolated position to its
 * clientStartPos. It uses the same culling, interpolation and minimum-length checks as the tracer
 * renderer, but emits a single plain segment into the lines buffer.
 */
package military;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class TargetLineRenderer extends EntityRenderer<BombEntity> {
    public TargetLineRenderer(EntityRendererProvider.Context ctx) { super(ctx); }
    /**
     * Inflating the bounds by 64 blocks keeps the line drawn while the bomb itself is outside the
     * view.
     */
    @Override public final boolean shouldRender(BombEntity e, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(e.getBoundingBox().inflate(64));
    }
    @Override public final ResourceLocation getTextureLocation(BombEntity entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/transparent.png");
    }
    @Override
    public final void render(BombEntity e, float entityYaw, float partialTicks,
                             PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn) {
        super.render(e, entityYaw, partialTicks, matrixStackIn, bufferIn, packedLightIn);
        Vec3 target = e.clientStartPos;
        if (target == null) return;

        // Interpolating from xo toward the current position by partialTicks keeps the line's
        // origin on the bomb as drawn between ticks.
        double bx = e.xo + (e.getX() - e.xo) * partialTicks;
        double by = e.yo + (e.getY() - e.yo) * partialTicks;
        double bz = e.zo + (e.getZ() - e.zo) * partialTicks;

        float dx = (float)(target.x - bx);
        float dy = (float)(target.y - by);
        float dz = (float)(target.z - bz);
        float len = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
        // Below 0.01 blocks the division by len would produce a near-meaningless direction, so the
        // line is skipped.
        if (len < 0.01f) return;

        matrixStackIn.pushPose();
        VertexConsumer vc = bufferIn.getBuffer(RenderType.lines());
        var mat = matrixStackIn.last().pose();
        var norm = matrixStackIn.last();
        float nx = dx / len, ny = dy / len, nz = dz / len;
        // The segment runs from the clientStartPos end back to the origin, the reverse order of
        // the tracer core. Both vertices carry the direction toward clientStartPos as their
        // normal.
        vc.addVertex(mat, dx, dy, dz).setColor(0.5f, 0.5f, 0.5f, 0.8f).setNormal(norm, nx, ny, nz);
        vc.addVertex(mat, 0, 0, 0).setColor(0.5f, 0.5f, 0.5f, 0.8f).setNormal(norm, nx, ny, nz);
        matrixStackIn.popPose();
    }
}
