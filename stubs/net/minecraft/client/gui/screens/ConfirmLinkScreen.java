// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    protected final BooleanConsumer callback;
    private final String url;

    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"));
        this.callback = callback;
        this.url = url;
    }

    /**
     * Only Open and Cancel buttons exist, whereas Minecraft's screen also offers Copy to
     * Clipboard.
     */
    @Override
    protected void init() {
        int y = height / 6 + 96;
        addRenderableWidget(Button.builder(Component.translatable("chat.link.open"), b -> callback.accept(true))
                .bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> callback.accept(false))
                .bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        g.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        g.drawCenteredString(font, url, width / 2, 90, 0xFFFFFF);
    }
}
