// Stand-in for Blaze3D.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {}
    /**
     * Binds nothing here; Blaze3D binds the texture to GL_TEXTURE_2D.
     */
    public static void _bindTexture(int texture) {}
}
