/*
 * This is the mod entry point. The constructor attaches the item, creative-tab, entity-type and
 * sound registers and the setup, attribute and payload listeners to the mod event bus, and on the
 * client it also adds entity renderer registration. ClientEvents draws the kill-cam overlay, sets
 * camera angles with vehicle roll and shake, hides vanilla HUD layers and rider models, and locks
 * the hotbar. CommonEvents, registered for both distributions, blocks damage and interaction for
 * players riding an ArmoredVehicle and routes attacks through VehicleDismantleItem. Whether
 * KillCamController is active decides if the normal HUD, tick and camera logic runs.
 */
package com.renlalix.core;

import military.AbramsRenderer;
import military.ArmoredVehicle;
import military.AimLineRenderer;
import military.B2Renderer;
import military.BradleyRenderer;
import military.Btr4Renderer;
import military.CameraShake;
import military.Geran1Drone;
import military.Geran1Renderer;
import military.HitReportRenderer;
import military.HitboxRenderer;
import military.KillCamController;
import military.Ka52Renderer;
import military.ReaperDrone;
import military.Mig35Renderer;
import military.MissileTrailRenderer;
import military.ModEntities;
import military.ModItems;
import military.ModSounds;
import military.NetworkHandler;
import military.ReaperRenderer;
import military.RocketTrailRenderer;
import military.Su25Renderer;
import military.TargetBeamRenderer;
import military.TargetLineRenderer;
import military.TransparentEntityRenderer;
import military.VehicleDismantleItem;
import military.VehicleHud;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(RenlaLix.MODID)
public class RenlaLix {
    public static final String MODID = "renlalix";
    public static final Logger LOGGER = LogManager.getLogger();

    public RenlaLix(IEventBus modEventBus, ModContainer modContainer) {
        // The register holders are attached in the constructor so they are on the mod bus before
        // its registration events fire.
        ModItems.ITEMS.register(modEventBus);
        ModItems.CREATIVE_TABS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);

        modEventBus.addListener(this::onCommonSetup);
        modEventBus.addListener(this::onEntityAttributes);
        modEventBus.addListener(this::onRegisterPayloads);

        // Renderer registration is wired only on the client distribution; a dedicated server never
        // subscribes it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(this::onRegisterRenderers);
        }
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("RenlaLix (MCHeli-style): Common setup complete");
    }

    private void onEntityAttributes(EntityAttributeCreationEvent event) {
        ModEntities.registerAttributes();
    }

    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        NetworkHandler.registerPayloads(event);
    }

    private void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each registered entity type is paired with a renderer factory that takes the renderer
        // context.
        event.registerEntityRenderer(ModEntities.ABRAMS.get(), AbramsRenderer::new);
        event.registerEntityRenderer(ModEntities.KA52.get(), Ka52Renderer::new);
        event.registerEntityRenderer(ModEntities.MIG35.get(), Mig35Renderer::new);
        event.registerEntityRenderer(ModEntities.GERAN1.get(), Geran1Renderer::new);
        event.registerEntityRenderer(ModEntities.REAPER.get(), ReaperRenderer::new);

        event.registerEntityRenderer(ModEntities.BULLET.get(), TargetBeamRenderer::new);
        event.registerEntityRenderer(ModEntities.HEAT_MISSILE.get(), MissileTrailRenderer::new);
        event.registerEntityRenderer(ModEntities.UNGUIDED_ROCKET.get(), RocketTrailRenderer::new);
        event.registerEntityRenderer(ModEntities.BOMB.get(), TargetLineRenderer::new);
        event.registerEntityRenderer(ModEntities.NUKE_BOMB.get(), AimLineRenderer::new);
        event.registerEntityRenderer(ModEntities.BTR4.get(), Btr4Renderer::new);
        event.registerEntityRenderer(ModEntities.BRADLEY.get(), BradleyRenderer::new);
        event.registerEntityRenderer(ModEntities.SU25.get(), Su25Renderer::new);
        event.registerEntityRenderer(ModEntities.B2.get(), B2Renderer::new);
        event.registerEntityRenderer(ModEntities.FLARE_DECOY.get(), TransparentEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.ARMOR_ZONE.get(), HitboxRenderer::new);
        LOGGER.info("RenlaLix: All renderers registered");
    }

    // === CLIENT EVENTS ===
    @EventBusSubscriber(modid = RenlaLix.MODID, value = Dist.CLIENT)
    public static class ClientEvents {

        @SubscribeEvent
        public static void onRenderGUI(RenderGuiEvent.Post e) {
            var mc = net.minecraft.client.Minecraft.getInstance();
            // Decay runs on every call with no early exit before it, so shake keeps fading while
            // the kill-cam hides the vehicle HUD.
            CameraShake.decay(); // always decay every frame
            GuiGraphics gfx = e.getGuiGraphics();

            // === KILLCAM CINEMATIC UI ===
            if (KillCamController.isActive()) {
                int sw = mc.getWindow().getGuiScaledWidth();
                int sh = mc.getWindow().getGuiScaledHeight();
                float prog = KillCamController.getProgress();
                int phase = KillCamController.getPhase();

                // Cinematic black bars
                float barAlpha = prog < 0.05f ? prog / 0.05f : (prog > 0.9f ? (1-prog)/0.1f : 1.0f);
                int barH = (int)(sh * 0.12 * barAlpha);
                if (barH > 0) {
                    gfx.fill(0, 0, sw, barH, 0xFF000000);
                    gfx.fill(0, sh - barH, sw, sh, 0xFF000000);
                }

                // Big centered text
                if (phase > 0) {
                    // Only phase 2 fades the text, from progress 0.83 to 1, so 0.915 gives 0.5.
                    // The clamp stops earlier progress from pushing the value above 1.
                    float textAlpha = phase == 2 ? 1.0f - (prog - 0.83f) / 0.17f : 1.0f;
                    textAlpha = Math.max(0, Math.min(1, textAlpha));
                    if (textAlpha > 0.01f) {
                        // The alpha byte is shifted into the top of the ARGB colour: 0.5 becomes
                        // 127 << 24, so the kill line draws as 0x7FFF4444.
                        int alpha = (int) (textAlpha * 255) << 24;
                        // Kill text
                        String kill = "§l✦ УНИЧТОЖЕН ✦";
                        int killW = mc.font.width(kill);
                        int killX = (sw - killW) / 2;
                        // The text sits 15 pixels below the top bar, with the subtitle 14 pixels
                        // lower; both are centred by font width.
                        int killY = barH + 15;
                        gfx.drawString(mc.font, kill, killX, killY, alpha | 0xFF4444);

                        // Subtitle
                        String sub = KillCamController.getSubtitle();
                        if (!sub.isEmpty()) {
                            int subW = mc.font.width(sub);
                            gfx.drawString(mc.font, sub, (sw - subW) / 2, killY + 14, alpha | 0xFFFFFF);
                        }
                    }
                }

                // Slow-motion indicator
                float slowMo = KillCamController.getSlowMotion();
                // The label shows only when slow motion drops below 0.9 and is formatted to one
                // decimal, so 0.3 gives ×0.3 SLOW MOTION.
                if (slowMo < 0.9f) {
                    String slowStr = String.format("×%.1f SLOW MOTION", slowMo);
                    int slowW = mc.font.width(slowStr);
                    gfx.drawString(mc.font, slowStr, (sw - slowW) / 2, sh - barH - 18, 0xFFAAAAAA);
                }

                // Dark side borders
                if (barAlpha > 0.3f) {
                    gfx.fill(0, barH, 15, sh - barH, 0x44000000);
                    gfx.fill(sw - 15, barH, sw, sh - barH, 0x44000000);
                }
            }

            // Hit report overlay
            HitReportRenderer.render(e.getGuiGraphics(), mc);
            // Vehicle HUD
            if (!KillCamController.isActive() && mc.player != null && mc.player.getVehicle() != null)
                VehicleHud.renderHud(e.getGuiGraphics(), mc);
        }

        // Kill-cam tick, operator attack input and hotbar lock
        @SubscribeEvent
        public static void onPlayerTick(PlayerTickEvent.Pre e) {
            // Only the client's own player entity is processed, so server-side ticks of this event
            // fall through.
            if (!(e.getEntity() instanceof net.minecraft.client.player.LocalPlayer)) return;
            var mc = net.minecraft.client.Minecraft.getInstance();
            // === KILLCAM TICK ===
            KillCamController.tick();
            if (KillCamController.isActive()) return; // skip normal stuff during killcam

            // Operator holding attack on a machine gun
            if (e.getEntity().getVehicle() instanceof ReaperDrone reaper && mc.options.keyAttack.isDown()) {
                var op = e.getEntity();
                if (op != null && reaper.operatorUUID != null && op.getUUID().equals(reaper.operatorUUID))
                    reaper.detonate();
            }
            if (e.getEntity().getVehicle() instanceof Geran1Drone d && mc.options.keyAttack.isDown()) {
                var op = e.getEntity();
                if (op != null && d.operatorUUID != null && op.getUUID().equals(d.operatorUUID))
                    d.detonate();
            }

            // Slot lock: keep hotbar slot 0 while in a vehicle
            if (e.getEntity().getVehicle() instanceof ArmoredVehicle) {
                // Forcing the selected slot to 0 on each tick undoes any hotbar change while
                // seated.
                e.getEntity().getInventory().selected = 0;
            }
        }

        // Kill-cam angles, vehicle roll and camera shake
        @SubscribeEvent
        public static void onCameraSetup(ViewportEvent.ComputeCameraAngles e) {
            // KillCam cinematic override
            if (KillCamController.isActive()) {
                float[] angles = KillCamController.getAngles();
                // With null angles the computed camera is kept, but the method still returns, so
                // no roll or shake is added.
                if (angles != null) {
                    e.setYaw(angles[0]);
                    e.setPitch(angles[1]);
                    e.setRoll(0);
                }
                return; // skip normal camera stuff during killcam
            }
            var mc = net.minecraft.client.Minecraft.getInstance();

            // === ROLL (banking) ===
            if (mc.player != null && mc.player.getVehicle() instanceof ArmoredVehicle armored) {
                float pt = (float) e.getPartialTick();
                // Roll is interpolated between ticks: previous 10, current 20 and partial tick
                // 0.25 give 12.5, which is added to the existing roll.
                float roll = armored.getPrevRoll() + (armored.getRoll() - armored.getPrevRoll()) * pt;
                e.setRoll(e.getRoll() + roll);
            }

            // === CAMERA SHAKE ===
            if (CameraShake.isShaking()) {
                // Shake offsets are added last, after roll, on all three axes.
                e.setYaw(e.getYaw() + CameraShake.getShakeX());
                e.setPitch(e.getPitch() + CameraShake.getShakeY());
                e.setRoll(e.getRoll() + CameraShake.getShakeZ());
            }
        }

        // Reset attack strength ticker while in a vehicle
        @SubscribeEvent
        public static void onLeftClickEmpty(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickEmpty e) {
            if (e.getEntity().getVehicle() instanceof ArmoredVehicle)
                e.getEntity().resetAttackStrengthTicker();
        }

        // Hide hotbar and crosshair while in vehicle or kill-cam
        @SubscribeEvent
        public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre e) {
            var mc = net.minecraft.client.Minecraft.getInstance();
            if (mc.player == null) return;
            boolean inVehicle = mc.player.getVehicle() instanceof ArmoredVehicle;
            boolean inKillCam = KillCamController.isActive();
            // Outside both states every layer renders normally. Inside either state the six listed
            // vanilla layers are cancelled, and all other layers still draw.
            if (!inVehicle && !inKillCam) return;
            var name = e.getName();
            if (name.equals(VanillaGuiLayers.HOTBAR) ||
                name.equals(VanillaGuiLayers.EXPERIENCE_BAR) ||
                name.equals(VanillaGuiLayers.EXPERIENCE_LEVEL) ||
                name.equals(VanillaGuiLayers.SELECTED_ITEM_NAME) ||
                name.equals(VanillaGuiLayers.CROSSHAIR) ||
                name.equals(VanillaGuiLayers.JUMP_METER)) {
                e.setCanceled(true);
            }
        }

        // Hide player model when in vehicle
        @SubscribeEvent
        public static void onRenderPlayer(RenderPlayerEvent.Pre e) {
            // This applies to any rendered player riding an ArmoredVehicle, not only the local
            // one.
            if (e.getEntity().getVehicle() instanceof ArmoredVehicle) {
                e.setCanceled(true);
            }
        }
    }

    // === COMMON EVENTS ===
    @EventBusSubscriber(modid = RenlaLix.MODID)
    public static class CommonEvents {
        // Players in a vehicle take no incoming damage
        @SubscribeEvent
        public static void onLivingDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent e) {
            // Every incoming damage event for a player riding an ArmoredVehicle is cancelled,
            // whatever the source.
            if (e.getEntity() instanceof net.minecraft.world.entity.player.Player p
                && p.getVehicle() instanceof ArmoredVehicle) {
                e.setCanceled(true);
            }
        }

        // Cancel the attack when it dismantles the target
        @SubscribeEvent
        public static void onAttackEntity(net.neoforged.neoforge.event.entity.player.AttackEntityEvent e) {
            var player = e.getEntity();
            // dismantle runs on every player attack against any entity; only a true result cancels
            // the attack, and otherwise the attack proceeds normally.
            if (VehicleDismantleItem.dismantle(player, e.getTarget(), player.level())) {
                e.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onRightClickItem(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem e) {
            // This handler and the two below cancel item use and block clicks for riders on
            // whichever side the event fires.
            if (e.getEntity().getVehicle() instanceof ArmoredVehicle)
                e.setCanceled(true);
        }

        @SubscribeEvent
        public static void onRightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock e) {
            if (e.getEntity().getVehicle() instanceof ArmoredVehicle)
                e.setCanceled(true);
        }

        @SubscribeEvent
        public static void onLeftClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock e) {
            if (e.getEntity().getVehicle() instanceof ArmoredVehicle)
                e.setCanceled(true);
        }
    }
}
