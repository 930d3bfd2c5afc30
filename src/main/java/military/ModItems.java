/*
 * Registers nine vehicle spawner items, a wrench and one creative tab through two deferred
 * registers that share a namespace. Each vehicle item stacks to one and is bound to an entity type
 * from ModEntities and to a factory that builds that vehicle's entity class from the type and a
 * level. All holders are filled lazily: the suppliers, including their ModEntities lookups, run
 * when the registers fire, not when this class loads. The tab lists the items in a fixed order and
 * shows the Abrams item as its icon.
 */
package military;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Deferred registry for all mod items.
 *
 * <ul>
 *   <li>Every vehicle has its own {@link VehicleItem} bound to its entity type and a factory
 *       that creates that entity.</li>
 * </ul>
 */
public final class ModItems {

    /**
     * Every item below registers under the "renlalix" namespace; the registry must be attached
     * to the mod event bus before registration runs.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "renlalix");

    /**
     * The tab is registered under "renlalix" too, so its id differs from its "mchelirecent"
     * registry name.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "renlalix");

    // ── Vehicle items ─────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, VehicleItem> KA52_ITEM =
            ITEMS.register("ka52",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.KA52.get(),
                            (t, l) -> new Ka52Helicopter(ModEntities.KA52.get(), l)));

    /**
     * Same pattern as the KA52 entry; the factory reads the type from the holder again each time
     * it builds an entity, so every spawned AbramsTank carries the ABRAMS type.
     */
    public static final DeferredHolder<Item, VehicleItem> ABRAMS_ITEM =
            ITEMS.register("abrams",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.ABRAMS.get(),
                            (t, l) -> new AbramsTank(ModEntities.ABRAMS.get(), l)));

    /**
     * The name "mig35" gives the item id renlalix:mig35, and the factory builds a Mig35Plane.
     */
    public static final DeferredHolder<Item, VehicleItem> MIG35_ITEM =
            ITEMS.register("mig35",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.MIG35.get(),
                            (t, l) -> new Mig35Plane(ModEntities.MIG35.get(), l)));

    /**
     * Spawns a Geran1Drone; VehicleWeapon handles this class specially and calls its detonate
     * method.
     */
    public static final DeferredHolder<Item, VehicleItem> GERAN1_ITEM =
            ITEMS.register("geran1",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.GERAN1.get(),
                            (t, l) -> new Geran1Drone(ModEntities.GERAN1.get(), l)));

    /**
     * Spawns a ReaperDrone, the other drone class that VehicleWeapon checks for detonation.
     */
    public static final DeferredHolder<Item, VehicleItem> REAPER_ITEM =
            ITEMS.register("reaper",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.REAPER.get(),
                            (t, l) -> new ReaperDrone(ModEntities.REAPER.get(), l)));

    /**
     * Spawns a Btr4Vehicle bound to the BTR4 entity type.
     */
    public static final DeferredHolder<Item, VehicleItem> BTR4_ITEM =
            ITEMS.register("btr4",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.BTR4.get(),
                            (t, l) -> new Btr4Vehicle(ModEntities.BTR4.get(), l)));

    /**
     * Spawns a BradleyVehicle bound to the BRADLEY entity type.
     */
    public static final DeferredHolder<Item, VehicleItem> BRADLEY_ITEM =
            ITEMS.register("bradley",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.BRADLEY.get(),
                            (t, l) -> new BradleyVehicle(ModEntities.BRADLEY.get(), l)));

    /**
     * Spawns an Su25Plane bound to the SU25 entity type.
     */
    public static final DeferredHolder<Item, VehicleItem> SU25_ITEM =
            ITEMS.register("su25",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.SU25.get(),
                            (t, l) -> new Su25Plane(ModEntities.SU25.get(), l)));

    /**
     * Unlike the other entries, the B2 item builds the general JetAircraft class, set apart only
     * by the B2 entity type passed to it.
     */
    public static final DeferredHolder<Item, VehicleItem> B2_ITEM =
            ITEMS.register("b2",
                    () -> new VehicleItem(new Item.Properties().stacksTo(1),
                            ModEntities.B2.get(),
                            (t, l) -> new JetAircraft(ModEntities.B2.get(), l)));

    // ── Wrench ────────────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, VehicleDismantleItem> WRENCH =
            ITEMS.register("wrench",
                    () -> new VehicleDismantleItem(new Item.Properties().stacksTo(1).durability(256)));

    // ── Creative tab ──────────────────────────────────────────────────────────
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MILITARY_TAB =
            CREATIVE_TABS.register("mchelirecent", () ->
                    CreativeModeTab.builder()
                            .title(Component.translatable("mchelirecent"))
                            .icon(() -> new ItemStack(ABRAMS_ITEM.get()))
                            .displayItems((params, output) -> {
                                // ── Vehicle spawner items ──────────────────────────────
                                output.accept(KA52_ITEM.get());
                                // Items appear in the tab in the order they are accepted, so
                                // reordering these calls reorders the tab; an item left out here
                                // is registered but not listed.
                                output.accept(ABRAMS_ITEM.get());
                                output.accept(MIG35_ITEM.get());
                                output.accept(GERAN1_ITEM.get());
                                output.accept(REAPER_ITEM.get());
                                output.accept(BTR4_ITEM.get());
                                output.accept(BRADLEY_ITEM.get());
                                output.accept(SU25_ITEM.get());
                                output.accept(B2_ITEM.get());

                                // The wrench is listed after all nine vehicles and is the only
                                // non-vehicle entry in the tab.
                                output.accept(WRENCH.get());
                            })
                            .build()
            );
}
