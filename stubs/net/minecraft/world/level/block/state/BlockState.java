// Stand-in for Minecraft's BlockState: here just stone (a full, solid block) or air, as the flat world has nothing else.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    public static final BlockState AIR = new BlockState(new Block("air", 0), false), STONE = new BlockState(new Block("stone", 1.5f), true);
    private final Block block;
    private final boolean solid;

    private BlockState(Block block, boolean solid) { this.block = block; this.solid = solid; }
    public Block getBlock() { return block; }
    public boolean isAir() { return !solid; }
    public boolean isSolid() { return solid; }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.defaultDestroyTime(); }
    public VoxelShape getShape(Level level, BlockPos pos) { return solid ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    @Override public String toString() { return block.toString(); }
}
