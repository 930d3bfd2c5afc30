/*
 * Draws an UnguidedRocket's trail from its interpolated position toward clientPos: a fading
 * two-segment core line, a glow over the first 35%, smoke from 25% to the end and a flare 0.08
 * long at the rocket. It uses the same steps as the missile renderer, with different colors and
 * proportions. A null clientPos or one within 0.01 blocks draws nothing.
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
 * Trail + exhaust renderer for UnguidedRocket.
 */
public final class RocketTrailRenderer extends EntityRenderer<UnguidedRocket> {

    public RocketTrailRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(UnguidedRocket e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/transparent.png");
    }

    @Override
    public void render(UnguidedRocket m, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        super.render(m, yaw, pt, ps, buf, light);

        Vec3 trailEnd = m.clientPos;

        if (trailEnd == null) return;

        // Blends previous and current tick positions by pt; yo = 64, y = 66, pt = 0.5 gives 65.
        double cx = m.xo + (m.getX() - m.xo) * pt;
        double cy = m.yo + (m.getY() - m.yo) * pt;
        double cz = m.zo + (m.getZ() - m.zo) * pt;

        // The trail end becomes an offset from the rocket, which is the pose stack origin here.
        float dx = (float) (trailEnd.x - cx);
        float dy = (float) (trailEnd.y - cy);
        float dz = (float) (trailEnd.z - cz);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Returns before normalization when the end almost coincides with the rocket.
        if (len < 0.01f) return;

        ps.pushPose();
        Matrix4f mat = ps.last().pose();
        PoseStack.Pose pose = ps.last();
        // Normalized direction; for an offset of (3, 0, 4) the length is 5 and the normal is (0.6,
        // 0, 0.8).
        float nx = dx / len, ny = dy / len, nz = dz / len;

        // Bright jet beam
        VertexConsumer vc = buf.getBuffer(RenderType.lines());
        vc.addVertex(mat, 0, 0, 0).setColor(1.0f, 0.7f, 0.15f, 1.0f).setNormal(pose, nx, ny, nz);
        // The midpoint is repeated because each pair of vertices in LINES mode is one separate
        // segment.
        vc.addVertex(mat, dx*0.5f, dy*0.5f, dz*0.5f).setColor(1.0f, 0.45f, 0.10f, 0.7f).setNormal(pose, nx, ny, nz);
        vc.addVertex(mat, dx*0.5f, dy*0.5f, dz*0.5f).setColor(1.0f, 0.45f, 0.10f, 0.7f).setNormal(pose, nx, ny, nz);
        vc.addVertex(mat, dx, dy, dz).setColor(0.7f, 0.35f, 0.10f, 0.2f).setNormal(pose, nx, ny, nz);

        // Glowing core
        VertexConsumer glow = buf.getBuffer(TrailRenderTypes.rocketGlow);
        // The glow covers 35% of the trail, shorter than the missile's 40%.
        glow.addVertex(mat, 0, 0, 0).setColor(1f, 0.6f, 0.1f, 0.7f).setNormal(pose, nx, ny, nz);
        glow.addVertex(mat, dx*0.35f, dy*0.35f, dz*0.35f).setColor(1f, 0.4f, 0.05f, 0.3f).setNormal(pose, nx, ny, nz);

        // Smoke
        VertexConsumer smoke = buf.getBuffer(TrailRenderTypes.smokeTrail);
        // The smoke begins a quarter of the way along and is nearly transparent at the end.
        smoke.addVertex(mat, dx*0.25f, dy*0.25f, dz*0.25f).setColor(0.7f, 0.65f, 0.6f, 0.35f).setNormal(pose, nx, ny, nz);
        smoke.addVertex(mat, dx, dy, dz).setColor(0.4f, 0.4f, 0.4f, 0.06f).setNormal(pose, nx, ny, nz);

        // Compact lens flare at rocket position
        VertexConsumer flare = buf.getBuffer(RenderType.lines());
        // A flare of ±0.04 along the direction, centered on the rocket.
        flare.addVertex(mat, -nx*0.04f, -ny*0.04f, -nz*0.04f).setColor(1f, 0.85f, 0.4f, 1f).setNormal(pose, nx, ny, nz);
        flare.addVertex(mat, nx*0.04f, ny*0.04f, nz*0.04f).setColor(1f, 1f, 0.7f, 1f).setNormal(pose, nx, ny, nz);

        ps.popPose();
    }

    @Override
    public boolean shouldRender(UnguidedRocket e, Frustum f, double x, double y, double z) {
        // Culls on the bounding box grown by 64 blocks so the trail stays drawn past the rocket's
        // own box.
        return f.isVisible(e.getBoundingBox().inflate(64));
    }
}
