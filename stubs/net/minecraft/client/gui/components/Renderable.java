// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.components;

public interface Renderable {
    void render(net.minecraft.client.gui.GuiGraphics g, int mx, int my, float partial);
}
