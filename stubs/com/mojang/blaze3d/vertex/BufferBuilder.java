// Stand-in for Minecraft's BufferBuilder: collects vertices of one draw call for the uploader.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<MeshData.Vertex> vertices = new ArrayList<>();
    private boolean built;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; }

    private MeshData.Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex: call addVertex first");
        return vertices.get(vertices.size() - 1);
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        if (built) throw new IllegalStateException("BufferBuilder already built");
        vertices.add(new MeshData.Vertex(x, y, z));
        return this;
    }

    @Override public VertexConsumer setColor(int r, int g, int b, int a) { current().color = (a << 24) | (r << 16) | (g << 8) | b; return this; }

    @Override public VertexConsumer setUv(float u, float v) { current().u = u; current().v = v; return this; }

    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }

    /** Finishes the buffer; vertices must fill whole primitives of the draw mode. */
    public MeshData build() {
        built = true;
        if (vertices.isEmpty()) return null;
        if (vertices.size() % mode.primitiveLength != 0)
            throw new IllegalStateException(vertices.size() + " vertices do not make whole " + mode + " primitives");
        return new MeshData(mode, format, List.copyOf(vertices));
    }
}
