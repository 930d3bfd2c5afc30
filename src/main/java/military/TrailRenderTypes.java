/*
 * Defines three translucent line render types that differ only in name and line width (3, 5 and
 * 4). All of them share the position-color-normal format, the lines shader, view-offset layering,
 * color-and-depth writes and disabled culling. The trail renderers fetch them through
 * MultiBufferSource by these static fields, so each width is its own batch.
 */
package military;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Custom render types for tracer and rocket trails.
 * NO_CULL disables backface culling for the lines.
 */
public final class TrailRenderTypes extends RenderType {

    /**
     * Width 3, the thinnest of the three.
     */
    public static final RenderType tracerGlow = create(
            "tracer_glow",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            CompositeState.builder()
                    .setShaderState(net.minecraft.client.renderer.RenderStateShard.RENDERTYPE_LINES_SHADER)
                    .setLineState(new net.minecraft.client.renderer.RenderStateShard.LineStateShard(OptionalDouble.of(3.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false)
    );

    /**
     * Width 5, the widest; used for the glow around rocket and missile cores.
     */
    public static final RenderType rocketGlow = create(
            "rocket_glow",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            CompositeState.builder()
                    .setShaderState(net.minecraft.client.renderer.RenderStateShard.RENDERTYPE_LINES_SHADER)
                    .setLineState(new net.minecraft.client.renderer.RenderStateShard.LineStateShard(OptionalDouble.of(5.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false)
    );

    /**
     * Width 4, between tracer and glow; used for smoke.
     */
    public static final RenderType smokeTrail = create(
            "smoke_trail",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            CompositeState.builder()
                    .setShaderState(net.minecraft.client.renderer.RenderStateShard.RENDERTYPE_LINES_SHADER)
                    .setLineState(new net.minecraft.client.renderer.RenderStateShard.LineStateShard(OptionalDouble.of(4.0)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(ITEM_ENTITY_TARGET)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setCullState(NO_CULL)
                    .createCompositeState(false)
    );

    // Only subclassed to reach the protected render state shards
    private TrailRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                             boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // The private constructor is never called here, so no instances exist and the class holds
        // only its static fields.
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
