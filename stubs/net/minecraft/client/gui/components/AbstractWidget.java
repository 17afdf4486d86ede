// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width, height;
    private int x, y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true, visible = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        if (!visible) return;
        isHovered = inside(mx, my);
        renderWidget(g, mx, my, partial);
    }

    protected abstract void renderWidget(GuiGraphics g, int mx, int my, float partial);
    protected abstract void updateWidgetNarration(NarrationElementOutput output);
    /**
     * Empty here, whereas Minecraft adds the message and usage hints for narration.
     */
    protected void defaultButtonNarrationText(NarrationElementOutput output) {}
    public void onClick(double mx, double my) {}

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        // No click sound plays here, unlike Minecraft, which plays the button sound before
        // onClick.
        onClick(mx, my);
        return true;
    }

    @Override
    public boolean isMouseOver(double mx, double my) { return active && visible && inside(mx, my); }
    private boolean inside(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
    public boolean isHovered() { return isHovered; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public boolean isFocused() { return focused; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
}
