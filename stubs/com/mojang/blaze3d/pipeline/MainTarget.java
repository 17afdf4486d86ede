// Stand-in for Blaze3D.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    /**
     * Size is ignored; Blaze3D allocates a framebuffer this size.
     */
    public MainTarget(int width, int height) {}
}
