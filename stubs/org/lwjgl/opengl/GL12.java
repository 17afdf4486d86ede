// Stand-in for LWJGL.
package org.lwjgl.opengl;

public class GL12 extends GL11 {
    public static final int GL_TEXTURE_BASE_LEVEL = 0x813C, GL_TEXTURE_MAX_LEVEL = 0x813D, GL_CLAMP_TO_EDGE = 0x812F;
    protected GL12() {}
}
