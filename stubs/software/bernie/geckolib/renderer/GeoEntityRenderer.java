// Stand-in for GeckoLib's GeoEntityRenderer: renders an entity's geo model, posed by its animations.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    /** Unit cube corners per face (counter-clockwise seen from outside) and the face normals. */
    private static final int[][] FACES = {{0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}};
    private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }


    @Override
    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The three files must exist: a missing one is an error.
        GeckoLibCache.BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        ResourceLocation texture = getTextureLocation(entity);
        Minecraft.getInstance().getTextureManager().require(texture);
        ResourceLocation animationFile = model.getAnimationResource(entity);
        Map<String, GeckoLibCache.Animation> animations = GeckoLibCache.getAnimations(animationFile);

        baked.bones().values().forEach(GeoBone::resetPose);
        long instanceId = entity.getId();
        double tick = entity.tickCount + partialTick;
        AnimatableManager<T> manager = entity.getAnimatableInstanceCache().getManagerForId(instanceId);
        var motion = entity.getDeltaMovement();
        boolean moving = motion.x * motion.x + motion.z * motion.z > 1.0E-6;
        AnimationState<T> state = new AnimationState<>(entity, 0, 0, partialTick, moving);
        for (AnimationController<T> controller : manager.getControllers()) {
            if (controller.process(state, tick) != PlayState.CONTINUE || controller.getCurrentRawAnimation() == null) continue;
            // Stages play one after another; a looping stage keeps playing for good.
            double seconds = controller.secondsPlayed(tick);
            for (RawAnimation.Stage stage : controller.getCurrentRawAnimation().getAnimationStages()) {
                GeckoLibCache.Animation anim = animations.get(stage.animationName());
                if (anim == null)
                    throw new IllegalStateException("Controller '" + controller.getName() + "' asks for animation '"
                            + stage.animationName() + "', which " + animationFile + " does not have");
                if (stage.loop() || seconds < anim.length() || anim.length() <= 0) {
                    new GeckoLibCache.Animation(anim.name(), stage.loop(), anim.length(), anim.bones()).apply(baked.bones(), seconds);
                    break;
                }
                seconds -= anim.length();
            }
        }
        model.setCustomAnimations(entity, instanceId, new AnimationState<>(entity, 0, 0, partialTick, moving));

        poseStack.pushPose();
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180f - entityYaw)));
        poseStack.scale(1 / 16f, 1 / 16f, 1 / 16f);
        VertexConsumer vc = buffer.getBuffer(model.getRenderType(entity, texture));
        for (GeoBone bone : baked.topLevelBones()) renderBone(bone, poseStack, vc, baked.textureWidth(), baked.textureHeight());
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** Draws a bone's cubes (6 quads: 24 vertices per cube) in its pose, then its children. */
    protected void renderBone(GeoBone bone, PoseStack ps, VertexConsumer vc, int texW, int texH) {
        if (bone.isHidden()) return;
        ps.pushPose();
        ps.translate(bone.getPivotX() + bone.getPosX(), bone.getPivotY() + bone.getPosY(), bone.getPivotZ() + bone.getPosZ());
        ps.mulPose(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        ps.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        ps.translate(-bone.getPivotX(), -bone.getPivotY(), -bone.getPivotZ());
        var pose = ps.last();
        for (GeoBone.GeoCube c : bone.getCubes()) {
            float i = c.inflate();
            float[] lo = {c.x() - i, c.y() - i, c.z() - i}, hi = {c.x() + c.sizeX() + i, c.y() + c.sizeY() + i, c.z() + c.sizeZ() + i};
            for (int f = 0; f < 6; f++) {
                for (int k = 0; k < 4; k++) {
                    int corner = FACES[f][k];
                    Vector3f p = new Vector3f((corner & 4) != 0 ? hi[0] : lo[0], (corner & 2) != 0 ? hi[1] : lo[1], (corner & 1) != 0 ? hi[2] : lo[2]);
                    // Every face takes the same sizeX by sizeY rectangle from (u, v) in this stub,
                    // whereas GeckoLib's box UV lays the six faces out side by side on the
                    // texture. No light or overlay is set on these vertices, so packedLight goes
                    // unused for the model; GeckoLib gives each vertex packedLight and an overlay.
                    vc.addVertex(pose.pose(), p.x, p.y, p.z).setColor(1f, 1f, 1f, 1f)
                            .setUv((c.u() + (k == 1 || k == 2 ? c.sizeX() : 0)) / texW, (c.v() + (k >= 2 ? c.sizeY() : 0)) / texH)
                            .setNormal(pose, NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]);
                }
            }
        }
        for (GeoBone child : bone.getChildBones()) renderBone(child, ps, vc, texW, texH);
        ps.popPose();
    }
}
