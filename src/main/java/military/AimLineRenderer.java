/*
 * Draws one golden line for each NukeBomb, from the entity's interpolated render position to the
 * world point held in its clientPos. Nothing is drawn when clientPos is null or lies within 0.01
 * blocks. Culling tests the bounding box grown by 64 blocks, so the line is still drawn while the
 * bomb itself is just outside the view.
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
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renderer that draws a thin line from the entity to its line end point.
 */
public final class AimLineRenderer extends EntityRenderer<NukeBomb> {

    /**
     * Draws a golden line from a NukeBomb to its clientPos.
     */
    public AimLineRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(NukeBomb e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/transparent.png");
    }

    @Override
    public void render(NukeBomb m, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        super.render(m, yaw, pt, ps, buf, light);

        Vec3 end = m.clientPos;

        if (end == null) return;

        // Blends the previous tick position (xo) with the current one by the partial tick; xo =
        // 10, x = 14, pt = 0.25 gives 11.
        double cx = m.xo + (m.getX() - m.xo) * pt;
        double cy = m.yo + (m.getY() - m.yo) * pt;
        double cz = m.zo + (m.getZ() - m.zo) * pt;

        // The pose stack is already at the entity, so the end point is turned into an offset from
        // that interpolated origin.
        float dx = (float) (end.x - cx);
        float dy = (float) (end.y - cy);
        float dz = (float) (end.z - cz);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Skips near-zero lengths so the division that normalizes the direction below never
        // divides by zero.
        if (len < 0.01f) return;

        ps.pushPose();
        VertexConsumer vc = buf.getBuffer(RenderType.lines());
        Matrix4f mat = ps.last().pose();
        PoseStack.Pose pose = ps.last();
        // The unit direction becomes each vertex normal, which the lines shader uses to orient the
        // line.
        float nx = dx / len, ny = dy / len, nz = dz / len;

        // Golden line
        vc.addVertex(mat, dx, dy, dz).setColor(0.9f, 0.75f, 0.10f, 0.9f).setNormal(pose, nx, ny, nz);
        vc.addVertex(mat, 0, 0, 0).setColor(0.9f, 0.75f, 0.10f, 0.9f).setNormal(pose, nx, ny, nz);

        ps.popPose();
    }

    @Override
    public boolean shouldRender(NukeBomb e, Frustum f, double x, double y, double z) {
        // Grows the box by 64 in every direction so a long line is not culled with its entity.
        return f.isVisible(e.getBoundingBox().inflate(64));
    }
}
