/*
 * Turns a placed armored vehicle back into its item. It runs only when a sneaking player holds
 * this tool in either hand and targets an ArmoredVehicle. On the client it only reports success.
 * On the server it refuses occupied vehicles, maps the entity type's registry path to a vehicle
 * item, and removes the entity. It then gives the item to the player, or drops it, and wears the
 * tool down by one outside creative mode.
 */
package military;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class VehicleDismantleItem extends Item {
    public VehicleDismantleItem(Properties properties) {
        super(properties);
    }

    public static boolean dismantle(Player player, Entity target, Level level) {
        if (!player.isShiftKeyDown()) return false;
        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();
        if (!(mainHand.getItem() instanceof VehicleDismantleItem)
                && !(offHand.getItem() instanceof VehicleDismantleItem)) return false;

        // If both hands hold the tool, the main hand's stack is the one damaged.
        ItemStack dismantleStack = mainHand.getItem() instanceof VehicleDismantleItem ? mainHand : offHand;

        if (!(target instanceof ArmoredVehicle vehicle)) return false;
        // The client returns true without changing anything, so the interaction counts as handled
        // while the server does the real work.
        if (level.isClientSide) return true;

        if (!vehicle.getPassengers().isEmpty()) {
            player.displayClientMessage(Component.literal("§cСначала нужно выйти из техники!"), true);
            return false;
        }

        // Only the path of the registry key is matched; the namespace is ignored. Any path other
        // than these nine gives EMPTY and is refused below.
        ItemStack vehicleItem = switch (vehicle.getType().builtInRegistryHolder().key().location().getPath()) {
            case "ka52" -> new ItemStack(ModItems.KA52_ITEM.get());
            case "abrams" -> new ItemStack(ModItems.ABRAMS_ITEM.get());
            case "mig35" -> new ItemStack(ModItems.MIG35_ITEM.get());
            case "geran1" -> new ItemStack(ModItems.GERAN1_ITEM.get());
            case "reaper" -> new ItemStack(ModItems.REAPER_ITEM.get());
            case "btr4" -> new ItemStack(ModItems.BTR4_ITEM.get());
            case "bradley" -> new ItemStack(ModItems.BRADLEY_ITEM.get());
            case "su25" -> new ItemStack(ModItems.SU25_ITEM.get());
            case "b2" -> new ItemStack(ModItems.B2_ITEM.get());
            default -> ItemStack.EMPTY;
        };

        if (vehicleItem.isEmpty()) {
            player.displayClientMessage(Component.literal("§cНе удалось определить тип техники!"), true);
            return false;
        }

        // The item is looked up before the entity is discarded, so an unknown type leaves the
        // vehicle in the world.
        vehicle.discard();
        // When the inventory cannot take the stack, it is dropped into the world instead, so the
        // item is never lost.
        if (!player.getInventory().add(vehicleItem)) {
            player.drop(vehicleItem, false);
        }
        player.displayClientMessage(Component.literal("§aТехника успешно разобрана!"), true);

        if (!player.isCreative()) {
            dismantleStack.hurtAndBreak(1, player, player.getEquipmentSlotForItem(dismantleStack));
        }
        return true;
    }
}
