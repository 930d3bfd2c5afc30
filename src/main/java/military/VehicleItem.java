/*
 * Spawns an armored vehicle where the player clicks a block. The item is built with an entity type
 * and a factory. On the server, useOn computes a point centred above the clicked block's top
 * surface and builds the vehicle with the factory. It places the vehicle there facing the player's
 * yaw, adds it to the level, and uses up one item outside creative mode. The client returns
 * success without spawning, and every call is logged.
 */
package military;

import com.renlalix.core.RenlaLix;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class VehicleItem extends Item {
    private final EntityType<?> entityType;
    /**
     * Called as factory.apply(entityType, level) each time the item is used. A null result makes
     * setPos throw, and useOn then returns FAIL.
     */
    private final BiFunction<EntityType<?>, Level, ArmoredVehicle> factory;

    public VehicleItem(Properties properties, EntityType<?> entityType, BiFunction<EntityType<?>, Level, ArmoredVehicle> factory) {
        super(properties);
        this.entityType = entityType;
        this.factory = factory;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();

        RenlaLix.LOGGER.info("VehicleItem.useOn called - isClientSide: {}", level.isClientSide);

        if (player == null) {
            RenlaLix.LOGGER.warn("Player is null!");
            return InteractionResult.FAIL;
        }

        // Only the server spawns the entity.
        if (!level.isClientSide) {
            try {
                RenlaLix.LOGGER.info("Attempting to spawn vehicle on server side...");

                BlockPos pos = context.getClickedPos();
                BlockState state = level.getBlockState(pos);
                // The highest Y of the block's shape, measured within the block: 1.0 for a full
                // block and 0.5 for a bottom slab.
                double blockHeight = state.getShape(level, pos).max(Direction.Axis.Y);
                // Centred on the block in X and Z, 0.5 above its top surface: a full block at y=64
                // gives y=65.5, and a bottom slab there gives 65.0.
                Vec3 spawnPos = new Vec3(pos.getX() + 0.5, pos.getY() + blockHeight + 0.5, pos.getZ() + 0.5);

                RenlaLix.LOGGER.info("Spawn position: {}", spawnPos);

                ArmoredVehicle vehicle = factory.apply(entityType, level);
                vehicle.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                // The vehicle faces the same yaw as the player.
                vehicle.setYRot(player.getYRot());

                level.addFreshEntity(vehicle);

                RenlaLix.LOGGER.info("✓ Vehicle spawned successfully: {} at {}",
                        entityType.getDescriptionId(), spawnPos);

                if (!player.isCreative()) {
                    // The stack shrinks only after the entity is added, so a failure above does
                    // not use up the item.
                    context.getItemInHand().shrink(1);
                    RenlaLix.LOGGER.info("Item stack reduced");
                }

                return InteractionResult.SUCCESS;

            } catch (Exception e) {
                RenlaLix.LOGGER.error("✗ Failed to spawn vehicle", e);
                e.printStackTrace();
                return InteractionResult.FAIL;
            }
        }

        RenlaLix.LOGGER.info("Client side - returning success");
        // Only the client reaches this line, so this is always the client-side success result.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
