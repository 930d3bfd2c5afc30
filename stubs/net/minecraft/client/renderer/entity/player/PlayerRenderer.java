// Stand-in for Minecraft's PlayerRenderer: draws a player as its six body parts (boxes).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class PlayerRenderer extends EntityRenderer<Player> {
    private static final ResourceLocation SKIN = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    /** Head, body, arms and legs in pixels: x, y, z, size x, y, z (feet at y 0, facing +z). */
    private static final float[][] PARTS = {{-4, 24, -4, 8, 8, 8}, {-4, 12, -2, 8, 12, 4}, {-8, 12, -2, 4, 12, 4},
            {4, 12, -2, 4, 12, 4}, {-4, 0, -2, 4, 12, 4}, {0, 0, -2, 4, 12, 4}};

    public PlayerRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public ResourceLocation getTextureLocation(Player player) { return SKIN; }

    @Override
    public void render(Player player, float yaw, float partialTick, PoseStack ps, MultiBufferSource buffer, int light) {
        ps.pushPose();
        ps.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180f - yaw)));
        ps.scale(1 / 16f, 1 / 16f, 1 / 16f);
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(SKIN));
        var pose = ps.last();
        for (float[] b : PARTS)
            for (int axis = 0; axis < 3; axis++)
                for (int side = 0; side < 2; side++)
                    for (int k = 0; k < 4; k++) {
                        // Corner k of the face on this axis and side: the two other axes run around the square.
                        float[] p = new float[3], n = new float[3];
                        int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
                        p[axis] = b[axis] + side * b[axis + 3];
                        p[a1] = b[a1] + ((k == 1 || k == 2) ? b[a1 + 3] : 0);
                        p[a2] = b[a2] + (k >= 2 ? b[a2 + 3] : 0);
                        n[axis] = side == 0 ? -1 : 1;
                        // Each face maps the whole skin (UV 0 to 1), unlike the game's player
                        // model, which maps each face to its own skin region.
                        vc.addVertex(pose.pose(), p[0], p[1], p[2]).setColor(1f, 1f, 1f, 1f)
                                .setUv((k == 1 || k == 2) ? 1 : 0, k >= 2 ? 1 : 0).setNormal(pose, n[0], n[1], n[2]);
                    }
        ps.popPose();
    }
}
