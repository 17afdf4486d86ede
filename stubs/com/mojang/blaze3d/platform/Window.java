// Stand-in for Blaze3D.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width, height;
    /**
     * The GUI scale stays fixed here; Minecraft's Window can change it through setGuiScale.
     */
    private final double scale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.scale = guiScale;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / scale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / scale); }
}
