/*
 * Draws each ArmorZone as a wireframe box of twelve coloured line segments centred on the zone's
 * render origin and turned to the yaw of its vehicle. render picks a colour from the zone's face
 * and builds the corner coordinates from the half extents. It then passes each edge to addLine,
 * which writes two vertices with a shared unit normal into the lines buffer. The pose push and pop
 * keep the yaw rotation from carrying over to whatever is rendered next.
 */
package military;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

// ---------------------------------------------------------------------------
// Renderer for ArmorZone — custom hitboxes on vehicles
// ---------------------------------------------------------------------------
public final class HitboxRenderer extends EntityRenderer<ArmorZone> {
    // ---- Hitbox Debug Renderer ----

    public HitboxRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }


    @Override
    public final ResourceLocation getTextureLocation(ArmorZone entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/transparent.png");
    }
    @Override
    public final void render(ArmorZone az, float entityYaw, float partialTick,
                             PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A zone without a face or vehicle draws nothing, and the return comes before pushPose so
        // the pose stack stays balanced.
        if (az.face == null || az.vehicle == null) return;

        poseStack.pushPose();

        // The extents are half-sizes. The box spans from minus to plus each extent, so a half width
        // of 1.5 gives a width of 3 blocks.
        double ex = az.halfWidth, ey = az.halfHeight, ez = az.halfDepth;
        // The yaw is read directly and partialTick is not applied, so the box follows the
        // vehicle's yaw as of the last tick.
        float parentYaw = az.vehicle.getYRot();

        // Rotate by the negated vehicle yaw
        poseStack.mulPose(Axis.YP.rotationDegrees(-parentYaw));

        VertexConsumer vc = bufferSource.getBuffer(RenderType.lines());

        float r, g, b;
        switch (az.face) {
            case FRONT -> { r = 0f;   g = 1f;   b = 0f; }   // green
            case SIDE_L, SIDE_R -> { r = 0.2f; g = 0.9f; b = 0.2f; }
            case TOP  -> { r = 0.4f;  g = 1f;   b = 0.4f; } // bright green
            case REAR -> { r = 0f;    g = 0.6f;  b = 0f; }  // dark green
            // Any face not listed above falls back to the FRONT green.
            default   -> { r = 0f;    g = 1f;   b = 0f; }
        }

        // The matrix places the vertices, and the Pose itself goes to setNormal so that normals
        // are rotated the same way.
        PoseStack.Pose pose = poseStack.last();
        Matrix4f mat = pose.pose();

        // AABB: width = X, height = Y, length = Z
        float x0 = (float)-ex, x1 = (float)ex;
        float y0 = (float)-ey, y1 = (float)ey;
        float z0 = (float)-ez, z1 = (float)ez;

        // Bottom face
        addLine(vc, mat, pose, x0,y0,z0, x1,y0,z0, r,g,b);
        addLine(vc, mat, pose, x1,y0,z0, x1,y0,z1, r,g,b);
        addLine(vc, mat, pose, x1,y0,z1, x0,y0,z1, r,g,b);
        addLine(vc, mat, pose, x0,y0,z1, x0,y0,z0, r,g,b);
        // Top face
        addLine(vc, mat, pose, x0,y1,z0, x1,y1,z0, r,g,b);
        addLine(vc, mat, pose, x1,y1,z0, x1,y1,z1, r,g,b);
        addLine(vc, mat, pose, x1,y1,z1, x0,y1,z1, r,g,b);
        addLine(vc, mat, pose, x0,y1,z1, x0,y1,z0, r,g,b);
        // Verticals
        addLine(vc, mat, pose, x0,y0,z0, x0,y1,z0, r,g,b);
        addLine(vc, mat, pose, x1,y0,z0, x1,y1,z0, r,g,b);
        addLine(vc, mat, pose, x1,y0,z1, x1,y1,z1, r,g,b);
        addLine(vc, mat, pose, x0,y0,z1, x0,y1,z1, r,g,b);

        poseStack.popPose();
    }

    private static void addLine(VertexConsumer vc, Matrix4f mat, PoseStack.Pose pose,
                                float x0, float y0, float z0, float x1, float y1, float z1,
                                float r, float g, float b) {
        float dx = x1-x0, dy = y1-y0, dz = z1-z0;
        float len = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
        // A zero-length edge keeps a zero normal rather than dividing by zero. With positive half
        // extents every edge is twice its extent long, e.g. 3 for a half width of 1.5.
        if (len > 0) { dx/=len; dy/=len; dz/=len; }
        // The lines render type reads the normal as the segment direction, so both ends carry the
        // edge's unit direction and alpha 0.8.
        vc.addVertex(mat, x0, y0, z0).setColor(r, g, b, 0.8f).setNormal(pose, dx, dy, dz);
        vc.addVertex(mat, x1, y1, z1).setColor(r, g, b, 0.8f).setNormal(pose, dx, dy, dz);
    }
}
