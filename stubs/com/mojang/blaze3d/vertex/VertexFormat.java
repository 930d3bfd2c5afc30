// Stand-in for Minecraft's VertexFormat: the named attributes each vertex carries, and draw modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class VertexFormat {
    private final String name;
    private final List<String> elements;

    VertexFormat(String name, String... elements) { this.name = name; this.elements = List.of(elements); }


    public boolean has(String element) { return elements.contains(element); }

    @Override public String toString() { return name; }

    public enum Mode {
        LINES(2), QUADS(4), TRIANGLES(3);

        /** Vertices that make one primitive. */
        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
