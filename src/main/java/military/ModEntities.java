/*
 * Declares one deferred entity type per mod entity, all in a single DeferredRegister, so no type
 * is built until the registry fires. Each builder sets the collision box as width and height, the
 * client tracking range, how often position updates are sent, and fire immunity for the vehicles
 * and aircraft. Constructors such as those of BombEntity and BulletEntity call get() on these
 * holders, so they depend on registration having finished.
 */
package military;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 所有模组实体的注册表 */
public final class ModEntities {

    /**
     * Every entity type below is registered under the "renlalix" namespace; this register must
     * be attached to the mod event bus before registration runs, or each holder's get() has
     * nothing to resolve.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "renlalix");

    /**
     * Vehicles and aircraft send updates every tick; the helicopter and ground vehicles track at
     * 128, the planes and drones at 256.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Ka52Helicopter>> KA52 =
        ENTITY_TYPES.register("ka52", () -> EntityType.Builder
            .<Ka52Helicopter>of(Ka52Helicopter::new, MobCategory.MISC)
            .sized(5.0F, 2.5F).clientTrackingRange(128).updateInterval(1).fireImmune()
            .build("ka52"));

    public static final DeferredHolder<EntityType<?>, EntityType<AbramsTank>> ABRAMS =
        ENTITY_TYPES.register("abrams", () -> EntityType.Builder
            .<AbramsTank>of(AbramsTank::new, MobCategory.MISC)
            .sized(6.0F, 3.5F).clientTrackingRange(128).updateInterval(1).fireImmune()
            .build("abrams"));

    public static final DeferredHolder<EntityType<?>, EntityType<Mig35Plane>> MIG35 =
        ENTITY_TYPES.register("mig35", () -> EntityType.Builder
            .<Mig35Plane>of(Mig35Plane::new, MobCategory.MISC)
            .sized(6.0F, 2.5F).clientTrackingRange(256).updateInterval(1).fireImmune()
            .build("mig35"));

    /**
     * Saved entities and spawn commands go by the string id, so each drone keeps its own id:
     * "geran1" for Geran1Drone and "reaper" for ReaperDrone.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Geran1Drone>> GERAN1 =
        ENTITY_TYPES.register("geran1", () -> EntityType.Builder
            .<Geran1Drone>of(Geran1Drone::new, MobCategory.MISC)
            .sized(2.5F, 1.0F).clientTrackingRange(256).updateInterval(1).fireImmune()
            .build("geran1"));

    /**
     * Shares the Geran1 box and tracking settings; only the id and class differ.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ReaperDrone>> REAPER =
        ENTITY_TYPES.register("reaper", () -> EntityType.Builder
            .<ReaperDrone>of(ReaperDrone::new, MobCategory.MISC)
            .sized(2.5F, 1.0F).clientTrackingRange(256).updateInterval(1).fireImmune()
            .build("reaper"));

    /**
     * The 5×5 box is far wider than a bullet, and BulletEntity stops on any TransparentEntity it
     * strikes, so bullets are caught across a broad area around the decoy.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TransparentEntity>> FLARE_DECOY =
        ENTITY_TYPES.register("flare_decoy", () -> EntityType.Builder
            .<TransparentEntity>of(TransparentEntity::new, MobCategory.MISC)
            .sized(5.0F, 5.0F).clientTrackingRange(128).updateInterval(3).fireImmune()
            .build("flare_decoy"));

    /**
     * Armor zones are small 1×1 boxes updated every 5 ticks; projectiles pass hits on them to the
     * zone's parent vehicle.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ArmorZone>> ARMOR_ZONE =
        ENTITY_TYPES.register("armor_zone", () -> EntityType.Builder
            .<ArmorZone>of(ArmorZone::new, MobCategory.MISC)
            .sized(1.0F, 1.0F).clientTrackingRange(64).updateInterval(5).fireImmune()
            .build("armor_zone"));

    /**
     * Bullets get a 0.1 box and per-tick updates, and like the other projectiles here are not fire
     * immune; BulletEntity::new resolves to the type constructor, so game-created bullets get 10
     * damage.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BulletEntity>> BULLET =
        ENTITY_TYPES.register("bullet", () -> EntityType.Builder
            .<BulletEntity>of(BulletEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F).clientTrackingRange(64).updateInterval(1)
            .build("bullet"));

    /**
     * Missiles, rockets and bombs send updates every 2 ticks instead of every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HeatMissile>> HEAT_MISSILE =
        ENTITY_TYPES.register("heat_missile", () -> EntityType.Builder
            .<HeatMissile>of(HeatMissile::new, MobCategory.MISC)
            .sized(0.3F, 0.3F).clientTrackingRange(128).updateInterval(2)
            .build("heat_missile"));

    public static final DeferredHolder<EntityType<?>, EntityType<UnguidedRocket>> UNGUIDED_ROCKET =
        ENTITY_TYPES.register("unguided_rocket", () -> EntityType.Builder
            .<UnguidedRocket>of(UnguidedRocket::new, MobCategory.MISC)
            .sized(0.3F, 0.3F).clientTrackingRange(128).updateInterval(2)
            .build("unguided_rocket"));

    /**
     * BombEntity::new resolves to the (EntityType, Level) constructor, giving the 80 damage
     * fallback when the game creates the entity itself.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BombEntity>> BOMB =
        ENTITY_TYPES.register("bomb", () -> EntityType.Builder
            .<BombEntity>of(BombEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).clientTrackingRange(128).updateInterval(2)
            .build("bomb"));

    /**
     * Tracks to 256, twice the plain bomb's range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NukeBomb>> NUKE_BOMB =
        ENTITY_TYPES.register("nuke_bomb", () -> EntityType.Builder
            .<NukeBomb>of(NukeBomb::new, MobCategory.MISC)
            .sized(0.8F, 0.8F).clientTrackingRange(256).updateInterval(2)
            .build("nuke_bomb"));

    /**
     * BTR4 and Bradley use the same per-tick updates and fire immunity as the tank, with smaller
     * boxes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Btr4Vehicle>> BTR4 =
        ENTITY_TYPES.register("btr4", () -> EntityType.Builder
            .<Btr4Vehicle>of(Btr4Vehicle::new, MobCategory.MISC)
            .sized(3.5F, 2.2F).clientTrackingRange(128).updateInterval(1).fireImmune()
            .build("btr4"));

    public static final DeferredHolder<EntityType<?>, EntityType<BradleyVehicle>> BRADLEY =
        ENTITY_TYPES.register("bradley", () -> EntityType.Builder
            .<BradleyVehicle>of(BradleyVehicle::new, MobCategory.MISC)
            .sized(4.0F, 2.5F).clientTrackingRange(128).updateInterval(1).fireImmune()
            .build("bradley"));

    public static final DeferredHolder<EntityType<?>, EntityType<Su25Plane>> SU25 =
        ENTITY_TYPES.register("su25", () -> EntityType.Builder
            .<Su25Plane>of(Su25Plane::new, MobCategory.MISC)
            .sized(6.5F, 2.5F).clientTrackingRange(256).updateInterval(1).fireImmune()
            .build("su25"));

    /**
     * Registered as "b2" but built from the JetAircraft class, with the widest box here at 13
     * across.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<JetAircraft>> B2 =
        ENTITY_TYPES.register("b2", () -> EntityType.Builder
            .<JetAircraft>of(JetAircraft::new, MobCategory.MISC)
            .sized(13.0F, 3.0F).clientTrackingRange(256).updateInterval(1).fireImmune()
            .build("b2"));

    public static void registerAttributes() { }
}
