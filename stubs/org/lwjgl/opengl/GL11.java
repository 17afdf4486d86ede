// Stand-in for LWJGL.
package org.lwjgl.opengl;

public class GL11 {
    public static final int GL_TEXTURE_2D = 0xDE1, GL_TEXTURE_MIN_FILTER = 0x2801, GL_TEXTURE_MAG_FILTER = 0x2800,
        GL_LINEAR = 0x2601, GL_TEXTURE_WRAP_S = 0x2802, GL_TEXTURE_WRAP_T = 0x2803,
        GL_TEXTURE_WIDTH = 0x1000, GL_TEXTURE_HEIGHT = 0x1001;

    protected GL11() {}
    public static void glTexParameteri(int target, int pname, int param) {}
    /**
     * Returns a fixed 0, whereas LWJGL queries the OpenGL driver.
     */
    public static int glGetTexLevelParameteri(int target, int level, int pname) { return 0; }
    public static void glBindTexture(int target, int texture) {}
}
