// Stand-in for Minecraft's MultiBufferSource: hands out one vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Buffer source of a frame: counts the vertices drawn per render type and checks each vertex
     *  got the attributes its format needs and that whole primitives were drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counting> buffers = new LinkedHashMap<>();
        private final List<String> problems = new ArrayList<>();

        @Override public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, Counting::new); }

        /** Vertex count per render type name. */
        public Map<String, Integer> vertexCounts() {
            Map<String, Integer> out = new TreeMap<>();
            buffers.forEach((t, c) -> out.merge(t.toString(), c.count, Integer::sum));
            return out;
        }

        public int total() { return buffers.values().stream().mapToInt(c -> c.count).sum(); }

        /** Ends all batches and returns what was wrong with them (missing attributes, broken primitives). */
        public List<String> endBatch() {
            // Minecraft uploads and draws each batch and returns nothing; this stub only checks
            // the counts and returns the problems.
            buffers.values().forEach(Counting::finish);
            return problems;
        }

        private final class Counting implements VertexConsumer {
            final RenderType type;
            int count, missing, color, uv, normal;

            Counting(RenderType type) { this.type = type; }

            void check() {
                if (count == 0) return;
                var f = type.format();
                if ((f.has("Color") && color < count) || (f.has("UV0") && uv < count) || (f.has("Normal") && normal < count)) missing++;
            }

            void finish() {
                check();
                if (missing > 0) problems.add(type + ": " + missing + " vertices missing attributes of " + type.format());
                if (count % type.mode().primitiveLength != 0)
                    problems.add(type + ": " + count + " vertices do not make whole " + type.mode() + " primitives");
            }

            @Override public VertexConsumer addVertex(float x, float y, float z) { check(); count++; return this; }
            @Override public VertexConsumer setColor(int r, int g, int b, int a) { color = count; return this; }
            @Override public VertexConsumer setUv(float u, float v) { uv = count; return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { normal = count; return this; }
        }
    }
}
