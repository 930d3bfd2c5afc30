/*
 * Draws a tracer for each BulletEntity as lines from the bullet's interpolated position to its
 * clientStartPos. render interpolates the position between the previous and current tick and takes
 * the offset to clientStartPos in the entity-local frame. It then emits a bright core line, two
 * glow lines offset sideways in the tracerGlow buffer, and a short tip mark across the bullet
 * itself. Nothing is drawn while clientStartPos is null or the bullet is within 0.01 blocks of it.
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

import org.joml.Vector3f;

public final class TargetBeamRenderer extends EntityRenderer<BulletEntity> {
    public TargetBeamRenderer(EntityRendererProvider.Context ctx) { super(ctx); }
    /**
     * The bounds are grown by 64 blocks so the beam is still drawn when the bullet is off screen
     * but the line toward clientStartPos crosses the view.
     */
    @Override public final boolean shouldRender(BulletEntity e, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(e.getBoundingBox().inflate(64));
    }
    @Override public final ResourceLocation getTextureLocation(BulletEntity entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/transparent.png");
    }
    @Override
    public final void render(BulletEntity e, float entityYaw, float partialTicks,
                             PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn) {
        super.render(e, entityYaw, partialTicks, matrixStackIn, bufferIn, packedLightIn);
        Vec3 target = e.clientStartPos;
        if (target == null) return;
        // This is linear interpolation with partialTicks between 0 and 1, e.g. xo 10, getX 12 and
        // partialTicks 0.25 give 10.5. The offset below is relative because the pose stack already
        // sits at the entity's rendered position.
        double bx = e.xo + (e.getX() - e.xo) * partialTicks;
        double by = e.yo + (e.getY() - e.yo) * partialTicks;
        double bz = e.zo + (e.getZ() - e.zo) * partialTicks;
        float dx = (float)(target.x - bx), dy = (float)(target.y - by), dz = (float)(target.z - bz);
        float len = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
        if (len < 0.01f) return;
        matrixStackIn.pushPose();
        var mat = matrixStackIn.last().pose(); var norm = matrixStackIn.last();
        float nx = dx / len, ny = dy / len, nz = dz / len;

        // === TRACER BEAM ===

        // 1. Core (thin bright line)
        VertexConsumer coreVC = bufferIn.getBuffer(RenderType.lines());
        // The core fades from near-white at full alpha at the bullet to orange at 0.6 alpha at
        // clientStartPos.
        coreVC.addVertex(mat, 0, 0, 0)
                .setColor(1f, 1f, 0.95f, 1.0f)
                .setNormal(norm, nx, ny, nz);
        coreVC.addVertex(mat, dx, dy, dz)
                .setColor(1f, 0.85f, 0.3f, 0.6f)
                .setNormal(norm, nx, ny, nz);

        // 2. Outer glow (wide tracer streak)
        VertexConsumer glowVC = bufferIn.getBuffer(TrailRenderTypes.tracerGlow);
        Vector3f dir = new Vector3f(dx, dy, dz);
        Vector3f up = new Vector3f(0, 1, 0);
        Vector3f right = new Vector3f(dir).cross(up);
        // When the beam is nearly vertical, its cross product with the Y axis nears zero, so the X
        // axis is used instead. Otherwise normalize would be given a near-zero vector.
        if (right.lengthSquared() < 0.001f) {
            up.set(1, 0, 0);
            right = new Vector3f(dir).cross(up);
        }
        right.normalize();
        float gw = 0.06f; // glow half-width in blocks

        // Offsets on either side of the beam
        float[][] offs = {
                {right.x * gw, right.y * gw, right.z * gw},
                {-right.x * gw, -right.y * gw, -right.z * gw},
        };
        // Each pass adds one two-vertex segment parallel to the core, 0.06 blocks to one side,
        // fading from alpha 0.7 to 0.15 toward clientStartPos.
        for (float[] offset : offs) {
            glowVC.addVertex(mat, offset[0], offset[1], offset[2])
                    .setColor(1f, 0.7f, 0.15f, 0.7f)
                    .setNormal(norm, nx, ny, nz);
            glowVC.addVertex(mat, dx + offset[0], dy + offset[1], dz + offset[2])
                    .setColor(1f, 0.5f, 0.1f, 0.15f)
                    .setNormal(norm, nx, ny, nz);
        }

        // 3. Tip marker (short line at the projectile position)
        VertexConsumer tipVC = bufferIn.getBuffer(RenderType.lines());
        float tipLen = 0.03f;
        // The tip extends 0.03 blocks each way along the beam direction from the bullet, 0.06 in
        // total.
        tipVC.addVertex(mat, -nx * tipLen, -ny * tipLen, -nz * tipLen)
                .setColor(1f, 1f, 1f, 1f)
                .setNormal(norm, nx, ny, nz);
        tipVC.addVertex(mat, nx * tipLen, ny * tipLen, nz * tipLen)
                .setColor(1f, 1f, 0.9f, 1f)
                .setNormal(norm, nx, ny, nz);

        matrixStackIn.popPose();
    }
}
