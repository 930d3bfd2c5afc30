/*
 * Draws a HeatMissile's trail as line segments from the missile's interpolated position toward the
 * point in clientPos: a core line fading in two halves, a wide glow over the first 40%, a smoke
 * line over the last 70% and a short flare at the missile. Nothing is drawn when clientPos is null
 * or within 0.01 blocks. The render types come from TrailRenderTypes and from the vanilla lines
 * type.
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
 * Trail renderer for HeatMissile with lens flare, light beam, and smoke.
 */
public final class MissileTrailRenderer extends EntityRenderer<HeatMissile> {

    public MissileTrailRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(HeatMissile e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/transparent.png");
    }

    @Override
    public void render(HeatMissile m, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        super.render(m, yaw, pt, ps, buf, light);

        Vec3 trailEnd = m.clientPos;

        if (trailEnd == null) return;

        // Partial-tick interpolation keeps the trail origin on the missile as drawn between ticks.
        double cx = m.xo + (m.getX() - m.xo) * pt;
        double cy = m.yo + (m.getY() - m.yo) * pt;
        double cz = m.zo + (m.getZ() - m.zo) * pt;

        // Offsets are relative to the missile, since the pose stack is already positioned there.
        float dx = (float) (trailEnd.x - cx);
        float dy = (float) (trailEnd.y - cy);
        float dz = (float) (trailEnd.z - cz);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // This guard keeps the normalization below from dividing by zero.
        if (len < 0.01f) return;

        ps.pushPose();
        Matrix4f mat = ps.last().pose();
        PoseStack.Pose pose = ps.last();
        // The unit direction is used both as the line normal and to size the flare.
        float nx = dx / len, ny = dy / len, nz = dz / len;

        // Bright jet beam
        VertexConsumer vc = buf.getBuffer(RenderType.lines());
        // Core — bright orange center fading along the trail
        vc.addVertex(mat, 0, 0, 0).setColor(1.0f, 0.6f, 0.1f, 1.0f).setNormal(pose, nx, ny, nz);
        // LINES mode takes vertices in pairs, so the midpoint is emitted twice to form two
        // segments, origin to half and half to end, each with its own color fade.
        vc.addVertex(mat, dx*0.5f, dy*0.5f, dz*0.5f).setColor(1.0f, 0.3f, 0.05f, 0.8f).setNormal(pose, nx, ny, nz);
        vc.addVertex(mat, dx*0.5f, dy*0.5f, dz*0.5f).setColor(1.0f, 0.3f, 0.05f, 0.8f).setNormal(pose, nx, ny, nz);
        vc.addVertex(mat, dx, dy, dz).setColor(0.6f, 0.2f, 0.05f, 0.3f).setNormal(pose, nx, ny, nz);

        // Outer glow
        VertexConsumer glow = buf.getBuffer(TrailRenderTypes.rocketGlow);
        // The glow runs from the missile to 40% of the way, fading alpha from 0.8 to 0.4.
        glow.addVertex(mat, 0, 0, 0).setColor(1f, 0.5f, 0.1f, 0.8f).setNormal(pose, nx, ny, nz);
        glow.addVertex(mat, dx*0.4f, dy*0.4f, dz*0.4f).setColor(1f, 0.3f, 0.05f, 0.4f).setNormal(pose, nx, ny, nz);

        // Smoke trail behind
        VertexConsumer smoke = buf.getBuffer(TrailRenderTypes.smokeTrail);
        // The smoke starts 30% along and fades to alpha 0.08 at the far end.
        smoke.addVertex(mat, dx*0.3f, dy*0.3f, dz*0.3f).setColor(0.8f, 0.7f, 0.6f, 0.4f).setNormal(pose, nx, ny, nz);
        smoke.addVertex(mat, dx, dy, dz).setColor(0.5f, 0.5f, 0.5f, 0.08f).setNormal(pose, nx, ny, nz);

        // Lens flare — tiny bright core at missile position
        VertexConsumer flare = buf.getBuffer(net.minecraft.client.renderer.RenderType.lines());
        // A segment 0.1 long centered on the missile along the flight line.
        flare.addVertex(mat, -nx*0.05f, -ny*0.05f, -nz*0.05f).setColor(1f, 0.9f, 0.5f, 1f).setNormal(pose, nx, ny, nz);
        flare.addVertex(mat, nx*0.05f, ny*0.05f, nz*0.05f).setColor(1f, 1f, 0.8f, 1f).setNormal(pose, nx, ny, nz);

        ps.popPose();
    }

    @Override
    public boolean shouldRender(HeatMissile e, Frustum f, double x, double y, double z) {
        // A 64-block margin keeps the long trail visible when the missile itself is just off
        // screen.
        return f.isVisible(e.getBoundingBox().inflate(64));
    }
}
