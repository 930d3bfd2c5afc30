// Stand-in for Minecraft's DefaultVertexFormat: the vertex layouts the mod draws with.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("POSITION_COLOR_NORMAL", "Position", "Color", "Normal");
    public static final VertexFormat POSITION_TEX = new VertexFormat("POSITION_TEX", "Position", "UV0");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY", "Position", "Color", "UV0", "Normal");

    private DefaultVertexFormat() {}
}
