// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.screens;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    protected Screen(Component title) { this.title = title; }

    /**
     * Widgets are cleared and init() reruns on every call, whereas Minecraft runs init() only once
     * and repositions afterwards.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        setFocused(null);
        init();
    }

    protected void init() {}

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        renderables.remove(widget);
        children.remove(widget);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    public List<? extends GuiEventListener> children() { return children; }
    public Component getTitle() { return title; }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        renderBackground(g, mx, my, partial);
        for (Renderable r : renderables) r.render(g, mx, my, partial);
    }

    /**
     * Draws nothing because renderBlurredBackground is empty, whereas Minecraft draws a panorama,
     * blur and menu background.
     */
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) { renderBlurredBackground(partial); }
    protected void renderBlurredBackground(float partial) {}
    public void tick() {}
    public void removed() {}
    public void onClose() { minecraft.setScreen(null); }
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        for (GuiEventListener child : children) {
            if (child.mouseClicked(x, y, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override public boolean charTyped(char c, int mods) { return focused != null && focused.charTyped(c, mods); }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // There is no Tab or arrow-key focus navigation, and other keys go straight to the focused
        // child.
        if (key != 256 || !shouldCloseOnEsc()) return focused != null && focused.keyPressed(key, scan, mods);
        onClose();
        return true;
    }
}
