// Stand-in for Minecraft's RenderType: a named vertex format, draw mode and set of render states.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 256,
            CompositeState.builder().setShaderState(RENDERTYPE_LINES_SHADER)
                    .setLineState(new LineStateShard(OptionalDouble.empty())).setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE).setCullState(NO_CULL).createCompositeState(false));
    private static final Map<ResourceLocation, RenderType> CUTOUT_NO_CULL = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    /**
     * affectsCrumbling and sortOnUpload are accepted but dropped, unlike Minecraft, which keeps
     * both on the render type.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    public static RenderType lines() { return LINES; }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return CUTOUT_NO_CULL.computeIfAbsent(texture, t -> create("entity_cutout_no_cull[" + t + "]",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536,
                CompositeState.builder().setShaderState(RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER).setCullState(NO_CULL)
                        .createCompositeState(true)));
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, false, false,
                () -> state.states.forEach(RenderStateShard::setupRenderState),
                () -> state.states.forEach(RenderStateShard::clearRenderState)) {};
    }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public int bufferSize() { return bufferSize; }

    public static final class CompositeState {
        final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) { this.states = List.copyOf(states); }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final List<RenderStateShard> states = new ArrayList<>();

            /**
             * Each setter appends, so setting one slot twice keeps and runs both shards;
             * Minecraft's builder keeps one shard per slot, the last one set, and fills unset
             * slots with defaults.
             */
            private Builder add(RenderStateShard s) { states.add(s); return this; }

            public Builder setShaderState(ShaderStateShard s) { return add(s); }
            public Builder setLineState(LineStateShard s) { return add(s); }
            public Builder setLayeringState(LayeringStateShard s) { return add(s); }
            public Builder setTransparencyState(TransparencyStateShard s) { return add(s); }
            public Builder setOutputState(OutputStateShard s) { return add(s); }
            public Builder setWriteMaskState(WriteMaskStateShard s) { return add(s); }
            public Builder setCullState(CullStateShard s) { return add(s); }

            /**
             * affectsOutline is ignored here, whereas in Minecraft it decides the outline property
             * of the state.
             */
            public CompositeState createCompositeState(boolean affectsOutline) { return new CompositeState(states); }
        }
    }
}
