// Stand-in for LWJGL.
package org.lwjgl.opengl;

public class GL30 extends GL12 {
    protected GL30() {}
}
