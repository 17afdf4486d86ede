// Stand-in for MCEF 2.x.
package com.cinemamod.mcef;

public final class MCEF {
    private static boolean initialized;
    private MCEF() {}
    public static boolean isInitialized() { return initialized; }

    public static boolean initialize() {
        System.out.println("[mcef] initialize");
        return initialized = true;
    }

    /**
     * Only prints; unlike MCEF, no real browser is created.
     */
    public static MCEFBrowser createBrowser(String url, boolean transparent, int width, int height) {
        System.out.println("[mcef] createBrowser " + url + " " + width + "x" + height);
        return new MCEFBrowser();
    }
}
