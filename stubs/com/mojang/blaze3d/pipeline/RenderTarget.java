// Stand-in for Blaze3D.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    /**
     * Empty here; Blaze3D binds the framebuffer for drawing.
     */
    public void bindWrite(boolean setViewport) {}
}
