// Stand-in for Minecraft's VoxelShape: a block's collision shape as one box (or none), in block-local units.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    public static final VoxelShape EMPTY = new VoxelShape(null);
    private final AABB box;

    public VoxelShape(AABB box) { this.box = box; }
    public boolean isEmpty() { return box == null; }
    /**
     * An empty shape gives null here, unlike Minecraft, which throws
     * UnsupportedOperationException.
     */
    public AABB bounds() { return box; }
    public double min(Direction.Axis a) {
        if (box == null) return Double.POSITIVE_INFINITY;
        return a == Direction.Axis.X ? box.minX : a == Direction.Axis.Y ? box.minY : box.minZ;
    }
    public double max(Direction.Axis a) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return a == Direction.Axis.X ? box.maxX : a == Direction.Axis.Y ? box.maxY : box.maxZ;
    }
}
