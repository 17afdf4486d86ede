// Stand-in for MCEF 2.x.
package com.cinemamod.mcef;

import org.cef.browser.CefBrowserOsr;

public class MCEFBrowser extends CefBrowserOsr {
    private final MCEFRenderer renderer = new MCEFRenderer();
    private static void log(String call) { System.out.println("[mcef] " + call); }
    public MCEFRenderer getRenderer() { return renderer; }
    /**
     * Each method here only prints its call, while MCEF's browser passes these to Chromium.
     */
    public void loadURL(String url) { log("loadURL " + url); }
    public void resize(int width, int height) { log("resize " + width + " " + height); }
    public void close() { log("close"); }
    public void setFocus(boolean focus) { log("setFocus " + focus); }
    public void sendMouseMove(int x, int y) { log("sendMouseMove " + x + " " + y); }
    public void sendMousePress(int x, int y, int button) { log("sendMousePress " + x + " " + y + " " + button); }
    public void sendMouseRelease(int x, int y, int button) { log("sendMouseRelease " + x + " " + y + " " + button); }
    public void sendMouseWheel(int x, int y, double amount, int mods) { log("sendMouseWheel " + x + " " + y + " " + amount + " " + mods); }
    public void sendKeyPress(int key, long scan, int mods) { log("sendKeyPress " + key + " " + scan + " " + mods); }
    public void sendKeyRelease(int key, long scan, int mods) { log("sendKeyRelease " + key + " " + scan + " " + mods); }
    public void sendKeyTyped(char c, int mods) { log("sendKeyTyped " + c + " " + mods); }
}
