// Stand-in for Minecraft's MeshData: the finished vertices of one draw call.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
    public static final class Vertex {
        public final float x, y, z;
        public float u, v;
        public int color = -1;

        Vertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    }
}
