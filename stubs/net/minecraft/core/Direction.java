// Stand-in for Minecraft's Direction: the six block faces and the three axes.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public enum Axis { X, Y, Z }
    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }
    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Vec3i getNormal() { return new Vec3i(dx, dy, dz); }
    /** The face whose normal points most along (x, y, z). */
    public static Direction getNearest(double x, double y, double z) {
        // A zero vector gives DOWN here; Minecraft gives NORTH.
        Direction best = NORTH; double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) { double dot = d.dx * x + d.dy * y + d.dz * z; if (dot > bestDot) { bestDot = dot; best = d; } }
        return best;
    }
    public static Direction getNearest(Vec3 v) { return getNearest(v.x, v.y, v.z); }
}
