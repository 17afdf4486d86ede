// Stand-in for Blaze3D.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}
    /**
     * Holds no elements here, unlike Blaze3D's position, texture and colour format.
     */
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();
}
