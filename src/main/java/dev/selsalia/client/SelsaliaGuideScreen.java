/*
 * Shows a fixed sequence of guide pages, each a translatable title plus translatable body lines.
 * Buttons step backward and forward cyclically, open the external wiki in the system browser, or
 * close the screen. The current page lives in pageIndex, which the buttons change and render reads
 * each frame. Text is drawn after the widgets, in a 300-pixel column centred on the screen.
 */
package dev.selsalia.client;

import java.net.URI;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Paged guide for new players. Text is translatable per line. */
public final class SelsaliaGuideScreen extends Screen {
    private static final String WIKI_URL = "https://market-guide.example/#/wiki";

    /**
     * titleKey and lineKeys are translation keys resolved at draw time, so the screen follows the
     * active language.
     */
    private record Page(String titleKey, String[] lineKeys) {}

    private static final Page[] PAGES = {
        new Page("guide.selsalia.page.setup.title", new String[] {
            "guide.selsalia.page.setup.1", "guide.selsalia.page.setup.2",
            "guide.selsalia.page.setup.3", "guide.selsalia.page.setup.4" }),
        new Page("guide.selsalia.page.export.title", new String[] {
            "guide.selsalia.page.export.1", "guide.selsalia.page.export.2",
            "guide.selsalia.page.export.3" }),
        new Page("guide.selsalia.page.import.title", new String[] {
            "guide.selsalia.page.import.1", "guide.selsalia.page.import.2" }),
        new Page("guide.selsalia.page.link.title", new String[] {
            "guide.selsalia.page.link.1", "guide.selsalia.page.link.2" }),
        new Page("guide.selsalia.page.terminal.title", new String[] {
            "guide.selsalia.page.terminal.1", "guide.selsalia.page.terminal.2" }),
    };

    /**
     * Stays in 0..PAGES.length-1; init does not reset it, so the page survives a window resize
     * that rebuilds the widgets.
     */
    private int pageIndex;

    public SelsaliaGuideScreen() {
        super(Component.translatable("screen.selsalia.selsalia_guide"));
    }

    @Override
    protected void init() {
        int x = width / 2;
        int buttonsY = height - 36;
        // Adding PAGES.length before subtracting keeps the modulo non-negative: from page 0 with
        // five pages, (0 + 5 - 1) % 5 = 4, wrapping to the last page.
        addRenderableWidget(Button.builder(
            Component.translatable("guide.selsalia.prev"),
            button -> pageIndex = (pageIndex + PAGES.length - 1) % PAGES.length)
            .bounds(x - 160, buttonsY, 70, 20).build());
        // Wraps the other way: from the last index 4, (4 + 1) % 5 = 0.
        addRenderableWidget(Button.builder(
            Component.translatable("guide.selsalia.next"),
            button -> pageIndex = (pageIndex + 1) % PAGES.length)
            .bounds(x - 80, buttonsY, 70, 20).build());
        addRenderableWidget(Button.builder(
            Component.translatable("guide.selsalia.open_wiki"),
            button -> Util.getPlatform().openUri(URI.create(WIKI_URL)))
            .bounds(x + 5, buttonsY, 100, 20).build());
        addRenderableWidget(Button.builder(
            Component.translatable("gui.done"),
            button -> onClose())
            .bounds(x + 115, buttonsY, 50, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        Page page = PAGES[pageIndex];
        // The column spans width/2 - 150 to width/2 + 150, matching the 300-pixel wrap width used
        // for the body lines below.
        int left = width / 2 - 150;
        int y = 28;
        graphics.drawString(font, title, left, y, 0xFFFFFF, true);
        graphics.drawString(font, Component.translatable(page.titleKey()), left, y + 18, 0xA8E6B5, false);
        graphics.drawString(font, Component.translatable("guide.selsalia.page_of", pageIndex + 1, PAGES.length),
            left, y + 34, 0x9AA59E, false);
        // The body starts 54 pixels below the title. Each wrapped line advances 12 pixels and each
        // translation key adds a 6-pixel gap, so a key that wraps onto two lines takes 30 pixels.
        y += 54;
        for (String lineKey : page.lineKeys()) {
            for (var wrapped : font.split(Component.translatable(lineKey), 300)) {
                graphics.drawString(font, wrapped, left, y, 0xE8EEE9, false);
                y += 12;
            }
            y += 6;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running in singleplayer while the guide is open.
        return false;
    }
}
