// Stand-in for Minecraft's BufferUploader: draws a finished mesh with the current shader state.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public final class BufferUploader {
    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) {
        if (mesh == null) return;
        if (RenderSystem.getShader() == null) throw new IllegalStateException("drawWithShader without a shader set");
        RenderSystem.draw(mesh);
    }
}
