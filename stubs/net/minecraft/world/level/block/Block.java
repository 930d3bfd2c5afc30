// Stand-in for Minecraft's Block: a kind of block with its hardness.
package net.minecraft.world.level.block;

public class Block {
    private final String id;
    private final float destroyTime;

    public Block(String id, float destroyTime) { this.id = id; this.destroyTime = destroyTime; }
    public String getDescriptionId() { return "block.minecraft." + id; }
    public float defaultDestroyTime() { return destroyTime; }
    @Override public String toString() { return "Block{minecraft:" + id + "}"; }
}
