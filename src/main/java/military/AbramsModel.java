package military;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Модель M1 Abrams: поворот башни и ствола, смещение групп навесной брони
 * по состоянию повреждений.
 */
public final class AbramsModel extends GeoModel<AbramsTank> {
    /** Передняя группа брони. */
    private static final String[] frontParts = { "SEP", "Arat", "m1a2SEP_niz", "M1a2DF" };
    /** Задняя группа. */
    private static final String[] rearParts = { "enginehatch", "engine" };
    /** Боковая группа. */
    private static final String[] sideParts = { "BORDE", "B", "B2", "B3", "B4", "B5" };
    /** Верхняя группа: башня и люки. */
    private static final String[] topParts  = { "SEPTTAWER", "hatch", "Hatch2", "hatch3" };

    @Override
    public ResourceLocation getModelResource(AbramsTank animatable) {
        // Paths must match the geo, texture and animation assets bundled under the renlalix
        // namespace.
        return ResourceLocation.fromNamespaceAndPath("renlalix", "geo/abrams.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(AbramsTank animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "textures/entity/abrams.png");
    }

    @Override
    public ResourceLocation getAnimationResource(AbramsTank animatable) {
        return ResourceLocation.fromNamespaceAndPath("renlalix", "animations/abrams.animation.json");
    }

    @Override
    public void setCustomAnimations(AbramsTank tank, long instanceId, AnimationState<AbramsTank> state) {
        // Interpolating between the previous and current tick values by partialTick keeps turret
        // motion smooth between ticks.
        super.setCustomAnimations(tank, instanceId, state);
        float partialTick = state.getPartialTick();
        float turretYaw  = tank.prevTurretYawDelta  + (tank.turretYawDelta  - tank.prevTurretYawDelta)  * partialTick;
        float barrelPitch = tank.prevTurretPitch + (tank.turretPitch - tank.prevTurretPitch) * partialTick;

        GeoBone cannonBone = getBone("cannon").orElse(null);
        if (cannonBone != null) {
            // Angles are stored in degrees and negated to match the bone's rotation direction.
            cannonBone.setRotY(-turretYaw * Mth.DEG_TO_RAD);
        }
        GeoBone barrelBone = getBone("barrel").orElse(null);
        if (barrelBone != null) {
            barrelBone.setRotX(-barrelPitch * Mth.DEG_TO_RAD);
        }

        // === АНИМАЦИЯ ПОВРЕЖДЕНИЙ БРОНИ ===
        animateArmorGroup(tank, ArmorSystem.ArmorFace.FRONT, frontParts,
                /* posX */ 0.0f, /* posY */ 0.04f, /* posZ */ 0.0f,
                /* rotX */ 0.0f, /* rotY */ 0.0f, /* rotZ */ 0.09817477f);

        // Задняя группа — вверх + поворот.
        animateArmorGroup(tank, ArmorSystem.ArmorFace.REAR, rearParts,
                0.0f, 0.03f, 0.0f,
                0.15707964f, 0.0f, 0.0f);

        // Боковые стенки — вбок + вверх.
        animateArmorGroup(tank, ArmorSystem.ArmorFace.SIDE_L, sideParts,
                0.03f, 0.02f, 0.0f,
                0.0f, 0.0f, 0.11219974f);

        // Верхние люки — вверх + поворот.
        animateArmorGroup(tank, ArmorSystem.ArmorFace.TOP, topParts,
                0.0f, 0.05f, 0.0f,
                0.1308997f, 0.0f, 0.0f);
    }

    /** Применяет одинаковый добавок ко всем bones в группе по состоянию брони:
     * 2 — без изменений, 0 — сильное смещение со сжатием, иначе — слабое смещение. */
    private void animateArmorGroup(AbramsTank tank, ArmorSystem.ArmorFace face,
                                    String[] names, float dx, float dy, float dz,
                                    float rx, float ry, float rz) {
        // State 2 means undamaged and leaves the bones as the animation posed them.
        int state = tank.getArmorState(face);
        if (state == 2) return; // Без смещения.
        // State 0 doubles the offsets and shrinks the bones; any other state applies 0.8 of them.
        float factor = (state == 0) ? 2.0f : 0.8f;
        // Разброс по id сущности.
        float phase = (tank.getId() % 100) / 100.0f - 0.5f;
        for (String n : names) {
            getBone(n).ifPresent(bone -> {
                // Offsets are added to the current pose, so they sit on top of whatever the
                // animation set this frame.
                bone.setPosX(bone.getPosX() + dx * factor * (1.0f + phase * 0.3f));
                bone.setPosY(bone.getPosY() + dy * factor);
                bone.setPosZ(bone.getPosZ() + dz * factor * (1.0f + phase * 0.2f));
                bone.setRotX(bone.getRotX() + rx * factor);
                bone.setRotY(bone.getRotY() + ry * factor * (1.0f + phase * 0.4f));
                bone.setRotZ(bone.getRotZ() + rz * factor * (1.0f - phase * 0.3f));
                if (state == 0) {
                    bone.setScaleX(bone.getScaleX() * 0.93f);
                    bone.setScaleY(bone.getScaleY() * 0.88f);
                }
            });
        }
    }
}
