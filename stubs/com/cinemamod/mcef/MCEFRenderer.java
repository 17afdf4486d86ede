// Stand-in for MCEF 2.x.
package com.cinemamod.mcef;

public class MCEFRenderer {
    /**
     * Always 1 here; MCEF returns the browser's own texture.
     */
    public int getTextureID() { return 1; }
}
