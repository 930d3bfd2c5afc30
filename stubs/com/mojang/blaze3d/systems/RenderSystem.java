// Stand-in for Minecraft's RenderSystem: the current shader and textures, and where draws go.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.MeshData;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final ResourceLocation[] textures = new ResourceLocation[12];
    private static ShaderInstance shader;
    /** The current render target (the frame's GuiGraphics sets itself while the GUI is drawn). */
    private static Consumer<MeshData> target;

    private RenderSystem() {}

    public static void setShaderTexture(int unit, ResourceLocation texture) { textures[unit] = texture; }

    public static ResourceLocation getShaderTexture(int unit) { return textures[unit]; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static ShaderInstance getShader() { return shader; }

    public static void setTarget(Consumer<MeshData> newTarget) { target = newTarget; }


    public static void draw(MeshData mesh) {
        if (target != null) target.accept(mesh);
    }
}
