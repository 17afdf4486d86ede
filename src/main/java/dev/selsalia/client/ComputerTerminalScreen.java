/*
 * Draws a desktop-style terminal on a container screen: a wallpaper, a taskbar, a row of app icons
 * and at most one app window, whose content is either an embedded web view or natively drawn
 * panels built from a JSON snapshot that the menu supplies. init sizes the terminal and parses
 * that snapshot, and most state changes (opening, closing, maximizing, selecting a shop or offer,
 * paging) end in rebuildContentWidgets, which throws away and recreates every interactive widget
 * from the current fields. Drawing is split between renderBg, which works in absolute screen
 * coordinates, and renderLabels, which works relative to leftPos/topPos. Form actions send chat
 * commands and never edit the snapshot, and while a web session is open, input is offered to it
 * before the normal widgets.
 */
package dev.selsalia.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.selsalia.world.ComputerTerminalMenu;

import java.net.URI;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The menu supplies the snapshot JSON and the account-linked flag, and this screen reads both on
 * almost every frame.
 */
public final class ComputerTerminalScreen extends AbstractContainerScreen<ComputerTerminalMenu> {
    /**
     * Upper bounds for the terminal area; init clamps imageWidth/imageHeight between fixed
     * minimums and these values.
     */
    private static final int MAX_WIDTH = 1600;
    private static final int MAX_HEIGHT = 900;
    /**
     * Height of the taskbar strip at the bottom of the terminal; window, wallpaper and row-count
     * maths all subtract it.
     */
    private static final int TASKBAR = 42;
    /**
     * Title-bar and address-bar heights, shared by the chrome drawing and by syncBrowserView so
     * the web view starts just below them.
     */
    private static final int TITLE_H = 32;
    private static final int ADDRESS_H = 26;
    /**
     * Full wallpaper texture size, passed as both the region size and the texture size so blit
     * stretches the whole image over the desktop.
     */
    private static final int WALLPAPER_W = 1280;
    private static final int WALLPAPER_H = 720;
    /**
     * Icon textures are square; drawAppIcon scales the full ICON_TEX region down to the requested
     * size.
     */
    private static final int ICON_TEX = 128;
    private static final String WEBSITE_URL = "https://market-portal.example";
    private static final String MC_APP_BASE = "https://market-portal.example/mc/";
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * activeApp is an index into this array and APP_URLS, so order matters: index 0 gets the link
     * form, 3 the shop management widgets and 5 the address bar.
     */
    private static final String[] APP_IDS = {
            "dashboard", "orders", "bank", "warehouse", "company", "browser"
    };
    /**
     * Parallel to APP_IDS; appUrl falls back to WEBSITE_URL for any index outside this array.
     */
    private static final String[] APP_URLS = {
            MC_APP_BASE + "home",
            MC_APP_BASE + "orders",
            MC_APP_BASE + "bank",
            MC_APP_BASE + "shops",
            MC_APP_BASE + "company",
            WEBSITE_URL
    };
    private static final ResourceLocation WALLPAPER = ResourceLocation.fromNamespaceAndPath("selsalia",
            "textures/gui/desktop/wallpaper.png");

    /**
     * Widgets this screen has added, kept so rebuildContentWidgets can remove exactly these before
     * adding a new set.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Parsed snapshot; stays an empty object when parsing fails, so every array() lookup then
     * yields an empty array.
     */
    private JsonObject terminalData = new JsonObject();
    /**
     * Form fields are null whenever their form is not built; every action method checks for null
     * first and does nothing in that case.
     */
    private EditBox linkCode;
    private EditBox shopName;
    private EditBox shopSlug;
    private EditBox offerPrice;
    private EditBox offerDiscount;
    private EditBox offerLimit;
    /**
     * Kept so toggleOfferEnabled can change its label and highlight in place without a rebuild.
     */
    private TerminalButton offerStateButton;
    /**
     * -1 means no window is open and the desktop icons are shown.
     */
    private int activeApp = -1;
    /**
     * selectedShop indexes the snapshot's shops; selectedOffer is an absolute index into the
     * selected shop's filtered offers, not a row on the current page; both are clamped when read.
     */
    private int selectedShop;
    private int selectedOffer;
    private int offerPage;
    /**
     * Pending enabled state for the offer editor; it is only sent to the server by saveOffer.
     */
    private boolean offerEnabled;
    private boolean windowMaximized;
    /**
     * Null whenever no embedded web session exists; closeBrowserSession closes it and sets it back
     * to null.
     */
    private TerminalBrowserSession browserSession;
    /**
     * Status text shown by the dashboard and warehouse panels; every rebuild resets it to empty.
     */
    private Component formMessage = Component.empty();

    public ComputerTerminalScreen(ComputerTerminalMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        // Sized before super.init because the container screen centres the area using
        // imageWidth/imageHeight. Example: width 1920 gives min(1600, 1904) = 1600; width 300
        // gives 284, raised to the 340 minimum.
        imageWidth = Math.max(340, Math.min(MAX_WIDTH, width - 16));
        imageHeight = Math.max(250, Math.min(MAX_HEIGHT, height - 16));
        super.init();
        // A malformed string or a non-object root throws a RuntimeException from Gson, which is
        // caught below.
        try {
            terminalData = JsonParser.parseString(menu.terminalDataJson()).getAsJsonObject();
        } catch (RuntimeException ignored) {
            terminalData = new JsonObject();
        }
        // init also runs after a resize, so widgets are recreated at positions derived from the
        // new leftPos/topPos.
        rebuildContentWidgets();
    }

    /**
     * Opening an app always un-maximizes the window. The unlinked dashboard needs the native link
     * form, so any web session is closed; every other case points the session at the app's URL,
     * which does nothing when embedded web is unavailable.
     */
    private void openApp(int app) {
        activeApp = app;
        windowMaximized = false;
        if (app == 0 && !menu.accountLinked()) {
            closeBrowserSession();
        } else {
            ensureBrowserSession(appUrl(app));
        }
        rebuildContentWidgets();
    }

    /**
     * The start button, the first caption button and the close caption all call this, so each of
     * them returns to the desktop and ends the web session.
     */
    private void closeApp() {
        closeBrowserSession();
        activeApp = -1;
        windowMaximized = false;
        rebuildContentWidgets();
    }

    private void toggleMaximize() {
        windowMaximized = !windowMaximized;
        rebuildContentWidgets();
    }

    /**
     * True only while an app window is open and an embedded session exists and reports itself
     * open; the input, render and layout code all branch on this.
     */
    private boolean usesWebApp() {
        return activeApp >= 0 && EmbeddedWeb.isAvailable() && browserSession != null && browserSession.isOpen();
    }

    private boolean showAddressBar() {
        return activeApp == 5;
    }

    private String appUrl(int app) {
        if (app >= 0 && app < APP_URLS.length) {
            return APP_URLS[app];
        }
        return WEBSITE_URL;
    }

    /**
     * One session is reused across apps: it is created on first use, navigated only when the URL
     * differs, and reopened if it was closed. The view is then resized to the current window.
     */
    private void ensureBrowserSession(String url) {
        if (!EmbeddedWeb.isAvailable()) {
            return;
        }
        if (browserSession == null) {
            browserSession = new TerminalBrowserSession(url);
        } else if (!url.equals(browserSession.url())) {
            browserSession.navigate(url);
        }
        if (!browserSession.isOpen()) {
            browserSession.open();
        }
        syncBrowserView();
    }

    private void closeBrowserSession() {
        if (browserSession != null) {
            browserSession.close();
            browserSession = null;
        }
    }

    /**
     * Fits the web view inside the window border below the chrome. Example, unmaximized with
     * leftPos 0, topPos 0, size 800x600: bounds [14, 12, 772, 534], chrome 32, view at (16, 44)
     * sized 768x500. Math.max keeps the height at least 1.
     */
    private void syncBrowserView() {
        if (browserSession == null) {
            return;
        }
        int[] b = windowBounds();
        int chrome = TITLE_H + (showAddressBar() ? ADDRESS_H : 0);
        int contentTop = b[1] + chrome;
        browserSession.setView(b[0] + 2, contentTop, b[2] - 4, Math.max(1, b[1] + b[3] - contentTop - 2));
    }

    /**
     * Returns {x, y, width, height} of the app window. Maximized keeps a 4 px margin; otherwise 14
     * px left/right and 12 px top, with the height leaving a gap above the taskbar. Example for
     * 800x600 at (0, 0): maximized gives [4, 4, 792, 546].
     */
    private int[] windowBounds() {
        if (windowMaximized) {
            return new int[] { leftPos + 4, topPos + 4, imageWidth - 8, imageHeight - TASKBAR - 8 };
        }
        return new int[] { leftPos + 14, topPos + 12, imageWidth - 28, imageHeight - TASKBAR - 24 };
    }

    /**
     * Clearing the field references matters: any action that still holds a removed form field
     * would otherwise read stale input, and the null checks make those actions no-ops instead.
     */
    private void rebuildContentWidgets() {
        for (AbstractWidget widget : contentWidgets) {
            removeWidget(widget);
        }
        contentWidgets.clear();
        linkCode = null;
        shopName = null;
        shopSlug = null;
        offerPrice = null;
        offerDiscount = null;
        offerLimit = null;
        offerStateButton = null;
        formMessage = Component.empty();

        // The start button is added in every state, desktop or app.
        addContentWidget(new StartButton(leftPos + 10, topPos + imageHeight - TASKBAR + 7, 34, 28, this::closeApp));

        if (activeApp < 0) {
            buildDesktopIcons();
            return;
        }

        int[] b = windowBounds();
        // Three 26 px caption buttons at 28 px steps, ending 6 px inside the right window edge.
        int closeX = b[0] + b[2] - 32;
        int closeY = b[1] + 5;
        addContentWidget(new CaptionButton(closeX - 56, closeY, 26, 22, "\u2014", this::closeApp, false));
        addContentWidget(new CaptionButton(closeX - 28, closeY, 26, 22, "\u25a1", this::toggleMaximize, false));
        addContentWidget(new CaptionButton(closeX, closeY, 26, 22, "\u00d7", this::closeApp, true));

        // Checked before usesWebApp so an unlinked player always sees the link form on the
        // dashboard, even if a session exists.
        if (activeApp == 0 && !menu.accountLinked()) {
            buildLinkForm();
            return;
        }
        // Web apps get only a reload button: the browser app places it in its address bar, the
        // others place it in the title bar.
        if (usesWebApp()) {
            if (showAddressBar()) {
                addContentWidget(new TerminalButton(b[0] + 8, b[1] + TITLE_H + 3, 58, 20,
                        Component.literal("Reload"), () -> browserSession.reload(), false));
            } else {
                addContentWidget(new TerminalButton(b[0] + 160, b[1] + 5, 50, 22,
                        Component.literal("\u21bb"), () -> browserSession.reload(), false));
            }
            return;
        }
        // Native fallback when no web session is running: shop management for the warehouse app
        // when linked, and an open-website button for the browser app.
        if (activeApp == 3 && menu.accountLinked()) {
            buildShopManagement();
        }
        if (activeApp == 5) {
            addContentWidget(new TerminalButton(b[0] + 16, b[1] + TITLE_H + ADDRESS_H + 24, 200, 32,
                    Component.translatable("screen.selsalia.browser_open"), this::openWebsite, true));
        }
    }

    /**
     * Icons are laid out six per row on a 108x112 grid; with six apps they fill one row, e.g.
     * index 4 sits at startX + 432.
     */
    private void buildDesktopIcons() {
        int startX = leftPos + 36;
        int startY = topPos + 36;
        int colWidth = 108;
        int rowHeight = 112;
        for (int index = 0; index < APP_IDS.length; index++) {
            int appIndex = index;
            int col = index % 6;
            int row = index / 6;
            addContentWidget(new DesktopIcon(startX + col * colWidth, startY + row * rowHeight, 88, 96,
                    APP_IDS[index], Component.translatable("screen.selsalia.app." + APP_IDS[index]),
                    () -> openApp(appIndex)));
        }
    }

    private int windowContentX() {
        return leftPos + 28;
    }

    /**
     * Records the widget for later removal, registers it with the screen, and returns it typed so
     * callers can keep a reference.
     */
    private <T extends AbstractWidget> T addContentWidget(T widget) {
        contentWidgets.add(widget);
        return addRenderableWidget(widget);
    }

    /**
     * The form sits 100 px below the title bar, with the submit button 12 px to the right of the
     * 240 px field.
     */
    private void buildLinkForm() {
        int[] b = windowBounds();
        int x = b[0] + 24;
        int y = b[1] + TITLE_H + 100;
        linkCode = addContentWidget(new EditBox(this.font, x, y, 240, 30,
                Component.translatable("screen.selsalia.link_code")));
        // The limit of 8 matches the exact-length check in submitLink, and the filter rejects any
        // character that is not an ASCII letter or digit.
        linkCode.setMaxLength(8);
        linkCode.setFilter(value -> value.matches("[A-Za-z0-9]*"));
        linkCode.setHint(Component.translatable("screen.selsalia.link_code"));
        addContentWidget(new TerminalButton(x + 252, y, 132, 30,
                Component.translatable("screen.selsalia.link_button"), this::submitLink, true));
    }

    /**
     * Column widths scale with the window but are capped. Example with contentWidth 744: name
     * min(240, 248) = 240, slug min(180, 186) = 180, button min(150, 148) = 148.
     */
    private void buildShopManagement() {
        int[] b = windowBounds();
        int contentX = b[0] + 14;
        int contentWidth = b[2] - 28;
        int nameWidth = Math.min(240, contentWidth / 3);
        int slugWidth = Math.min(180, contentWidth / 4);
        int gap = 10;
        int buttonWidth = Math.min(150, contentWidth / 5);
        int formY = b[1] + TITLE_H + 54;

        shopName = addContentWidget(new EditBox(this.font, contentX, formY, nameWidth, 28,
                Component.translatable("screen.selsalia.shop_name")));
        shopName.setMaxLength(64);
        // Limits shop names to a fixed set of letters, digits, spaces and a few punctuation
        // characters.
        shopName.setFilter(value -> value.matches("[A-Za-z0-9 \u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df_.&'\\-]*"));
        shopName.setHint(Component.translatable("screen.selsalia.shop_name"));
        shopSlug = addContentWidget(new EditBox(this.font, contentX + nameWidth + gap, formY, slugWidth, 28,
                Component.translatable("screen.selsalia.shop_slug")));
        shopSlug.setMaxLength(48);
        // The slug allows only letters, digits and hyphens and is lowercased on submit, so it
        // stays one token in the create command.
        shopSlug.setFilter(value -> value.matches("[A-Za-z0-9-]*"));
        shopSlug.setHint(Component.translatable("screen.selsalia.shop_slug"));
        addContentWidget(new TerminalButton(contentX + nameWidth + slugWidth + gap * 2, formY, buttonWidth, 28,
                Component.translatable("screen.selsalia.shop_create"), this::createShop, true));

        JsonArray shops = array("shops");
        if (shops.isEmpty()) {
            return;
        }
        // Clamps the selection after the shop list shrinks, so the highlighted button and
        // selectedShop() agree.
        selectedShop = Math.min(selectedShop, shops.size() - 1);
        int shopWidth = Math.min(170, Math.max(130, contentWidth / 5));
        int itemWidth = Math.min(300, Math.max(200, contentWidth / 3));
        int itemX = contentX + shopWidth + 10;
        int editorX = itemX + itemWidth + 12;
        int listY = b[1] + TITLE_H + 108;
        int bottomY = b[1] + b[3] - 36;
        // Shop rows are 38 px apart between the list top and the bottom button row. Example: listY
        // 152 and bottomY 510 give (510 - 152 - 8) / 38 = 9 rows; shops beyond that get no button.
        int availableRows = Math.max(1, (bottomY - listY - 8) / 38);
        for (int index = 0; index < Math.min(shops.size(), availableRows); index++) {
            int shopIndex = index;
            JsonObject shop = shops.get(index).getAsJsonObject();
            addContentWidget(new TerminalButton(contentX, listY + index * 38, shopWidth, 30,
                    Component.literal(string(shop, "name", "Shop")), () -> selectShop(shopIndex), index == selectedShop));
        }

        JsonArray offers = selectedShopOffers();
        int offerRows = offerRows();
        // A stale page is clamped to the last offer, so at least one row still shows. With no
        // offers, start is 0 and the loop below runs zero times.
        int start = Math.min(offerPage * offerRows, Math.max(0, offers.size() - 1));
        for (int index = 0; index < Math.min(offerRows, offers.size() - start); index++) {
            int offerIndex = start + index;
            JsonObject offer = offers.get(offerIndex).getAsJsonObject();
            // Two namespace prefixes are stripped so item labels fit the row.
            String label = string(offer, "itemKey", "item").replace("minecraft:", "").replace("create:", "");
            addContentWidget(new TerminalButton(itemX, listY + index * 34, itemWidth, 28,
                    Component.literal(label), () -> selectOffer(offerIndex), offerIndex == selectedOffer));
        }
        // Paging buttons appear only when the offers do not fit on one page.
        if (offers.size() > offerRows) {
            addContentWidget(new TerminalButton(itemX, bottomY, 70, 24, Component.literal("<"),
                    () -> changeOfferPage(-1), false));
            addContentWidget(new TerminalButton(itemX + 78, bottomY, 70, 24, Component.literal(">"),
                    () -> changeOfferPage(1), false));
        }

        // The editor, copy-ID and configure buttons are built only when the selected shop has at
        // least one offer.
        JsonObject offer = selectedOffer();
        if (offer == null) {
            return;
        }
        int ey = listY + 28;
        offerPrice = addContentWidget(new EditBox(this.font, editorX, ey + 42, 140, 26,
                Component.translatable("screen.selsalia.offer_price")));
        // Each value is set before its filter is installed, so the stored value is shown even if
        // it would fail the digit filter.
        offerPrice.setValue(string(offer, "unitPriceMinor", ""));
        offerPrice.setFilter(value -> value.matches("\\d*"));
        offerDiscount = addContentWidget(new EditBox(this.font, editorX, ey + 98, 140, 26,
                Component.translatable("screen.selsalia.offer_discount")));
        offerDiscount.setValue(Integer.toString(integer(offer, "discountPercent")));
        offerDiscount.setFilter(value -> value.matches("\\d*"));
        offerLimit = addContentWidget(new EditBox(this.font, editorX, ey + 154, 140, 26,
                Component.translatable("screen.selsalia.offer_limit")));
        offerLimit.setValue(Integer.toString(integer(offer, "maxQuantityPerOrder")));
        offerLimit.setFilter(value -> value.matches("\\d*"));
        // A missing "enabled" key counts as paused.
        offerEnabled = offer.has("enabled") && offer.get("enabled").getAsBoolean();
        offerStateButton = addContentWidget(new TerminalButton(editorX, ey + 204, 140, 26,
                Component.translatable(offerEnabled
                        ? "screen.selsalia.offer_enabled" : "screen.selsalia.offer_paused"),
                this::toggleOfferEnabled, offerEnabled));
        addContentWidget(new TerminalButton(editorX, ey + 238, 140, 28,
                Component.translatable("screen.selsalia.offer_save"), this::saveOffer, true));
        addContentWidget(new TerminalButton(contentX, bottomY, 130, 26,
                Component.translatable("screen.selsalia.shop_copy_id"), this::copySelectedShopId, false));
        addContentWidget(new TerminalButton(contentX + 140, bottomY, 160, 26,
                Component.translatable("screen.selsalia.shop_configure_module"), this::configureSelectedModule, true));
    }

    /**
     * A new shop resets the offer selection and page, because offer indices refer to the previous
     * shop's filtered list.
     */
    private void selectShop(int index) {
        selectedShop = index;
        selectedOffer = 0;
        offerPage = 0;
        rebuildContentWidgets();
    }

    private void selectOffer(int index) {
        selectedOffer = index;
        rebuildContentWidgets();
    }

    /** Offer rows fit 34 px apart between the list top and the bottom button row. */
    private int offerRows() {
        // Example: a window height of 534 gives (534 - 32 - 152) / 34 = 10 rows per page.
        return Math.max(1, (windowBounds()[3] - TITLE_H - 152) / 34);
    }

    /**
     * Example: 25 offers with 10 rows give maxPage (25 - 1) / 10 = 2, so the page stays within
     * 0..2.
     */
    private void changeOfferPage(int delta) {
        int maxPage = Math.max(0, (selectedShopOffers().size() - 1) / offerRows());
        offerPage = Math.max(0, Math.min(maxPage, offerPage + delta));
        rebuildContentWidgets();
    }

    /**
     * Updates only the button. A rebuild would re-read "enabled" from the snapshot and recreate
     * the edit boxes, discarding the unsaved price, discount and limit.
     */
    private void toggleOfferEnabled() {
        offerEnabled = !offerEnabled;
        if (offerStateButton != null) {
            offerStateButton.setMessage(Component.translatable(
                    offerEnabled ? "screen.selsalia.offer_enabled" : "screen.selsalia.offer_paused"));
            offerStateButton.setSelected(offerEnabled);
        }
    }

    /**
     * Sends shop id, item fingerprint, price, discount, limit and enabled flag as one command; the
     * snapshot is not changed here. The "saving" message stays until the next rebuild clears it.
     */
    private void saveOffer() {
        JsonObject shop = selectedShop();
        JsonObject offer = selectedOffer();
        if (shop == null || offer == null || offerPrice == null || offerDiscount == null || offerLimit == null
                || minecraft == null || minecraft.player == null) {
            return;
        }
        String price = offerPrice.getValue().trim();
        String discount = offerDiscount.getValue().trim();
        String limit = offerLimit.getValue().trim();
        // The digit filters allow empty text, so empty fields are rejected here before anything is
        // sent.
        if (price.isEmpty() || discount.isEmpty() || limit.isEmpty()) {
            formMessage = Component.translatable("screen.selsalia.offer_invalid");
            return;
        }
        formMessage = Component.translatable("screen.selsalia.offer_saving");
        minecraft.player.connection.sendCommand("selsalia offer save " + string(shop, "id", "")
                + " " + string(offer, "itemFingerprint", "") + " " + price
                + " " + discount + " " + limit + " " + offerEnabled);
    }

    /**
     * Requires exactly 8 characters after trimming; a shorter code only shows the hint message.
     */
    private void submitLink() {
        if (linkCode == null || minecraft == null || minecraft.player == null) {
            return;
        }
        String code = linkCode.getValue().trim();
        if (code.length() != 8) {
            formMessage = Component.translatable("screen.selsalia.link_hint");
            return;
        }
        minecraft.player.connection.sendCommand("selsalia link " + code);
        formMessage = Component.translatable("screen.selsalia.link_sent");
    }

    private void createShop() {
        if (shopName == null || shopSlug == null || minecraft == null || minecraft.player == null) {
            return;
        }
        String name = shopName.getValue().trim();
        // Lowercased with Locale.ROOT so the result does not depend on the player's locale.
        String slug = shopSlug.getValue().trim().toLowerCase(Locale.ROOT);
        if (name.isEmpty() || slug.isEmpty()) {
            formMessage = Component.translatable("screen.selsalia.shop_invalid");
            return;
        }
        formMessage = Component.translatable("screen.selsalia.shop_creating");
        // The name is the last argument, so it may contain spaces while the slug cannot.
        minecraft.player.connection.sendCommand("selsalia shop create " + slug + " " + name);
    }

    private void copySelectedShopId() {
        JsonObject shop = selectedShop();
        if (shop == null || minecraft == null) {
            return;
        }
        // Copies the shop id to the system clipboard; a missing id copies an empty string.
        minecraft.keyboardHandler.setClipboard(string(shop, "id", ""));
        formMessage = Component.translatable("screen.selsalia.shop_id_copied");
    }

    private void configureSelectedModule() {
        JsonObject shop = selectedShop();
        if (shop == null || minecraft == null || minecraft.player == null) {
            return;
        }
        minecraft.player.connection.sendCommand("selsalia module configure " + string(shop, "id", ""));
    }

    /**
     * With embedded web the site opens inside the window and the rebuild swaps in the reload
     * button. Otherwise a confirmation screen opens the system browser, and both answers return to
     * this screen, which runs init again.
     */
    private void openWebsite() {
        if (minecraft == null) {
            return;
        }
        if (EmbeddedWeb.isAvailable()) {
            ensureBrowserSession(WEBSITE_URL);
            rebuildContentWidgets();
            return;
        }
        minecraft.setScreen(new ConfirmLinkScreen(accepted -> {
            if (accepted) {
                Util.getPlatform().openUri(URI.create(WEBSITE_URL));
            }
            minecraft.setScreen(this);
        }, WEBSITE_URL, true));
    }

    /**
     * Returns null when there are no shops; otherwise the selection clamped to the last shop.
     */
    private JsonObject selectedShop() {
        JsonArray shops = array("shops");
        if (shops.isEmpty()) {
            return null;
        }
        return shops.get(Math.min(selectedShop, shops.size() - 1)).getAsJsonObject();
    }

    /**
     * Builds a new array on every call by matching each offer's shopId against the selected shop's
     * id, so offers of other shops never appear.
     */
    private JsonArray selectedShopOffers() {
        JsonArray result = new JsonArray();
        JsonObject shop = selectedShop();
        if (shop == null) {
            return result;
        }
        String shopId = string(shop, "id", "");
        for (JsonElement element : array("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (shopId.equals(string(offer, "shopId", ""))) {
                result.add(offer);
            }
        }
        return result;
    }

    /**
     * Null when the selected shop has no offers; otherwise the selection clamped to the last
     * offer.
     */
    private JsonObject selectedOffer() {
        JsonArray offers = selectedShopOffers();
        if (offers.isEmpty()) {
            return null;
        }
        return offers.get(Math.min(selectedOffer, offers.size() - 1)).getAsJsonObject();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Fills the whole screen, then a black frame and a grey frame 6 and 2 px around the
        // terminal, then the desktop layers.
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        graphics.fill(0, 0, width, height, 0xFF070B10);
        graphics.fill(leftPos - 6, topPos - 6, leftPos + imageWidth + 6, topPos + imageHeight + 6, 0xFF000000);
        graphics.fill(leftPos - 2, topPos - 2, leftPos + imageWidth + 2, topPos + imageHeight + 2, 0xFF1B1F24);
        drawWallpaper(graphics);
        if (activeApp >= 0) {
            drawWindowChrome(graphics);
        } else {
            drawDesktopDecor(graphics);
        }
        // Drawn last so the taskbar covers the bottom of the wallpaper.
        drawTaskbar(graphics);
    }

    private void drawWallpaper(GuiGraphics graphics) {
        int x0 = leftPos;
        int y0 = topPos;
        // The desktop height excludes the taskbar and is at least 1 px.
        int desktopH = Math.max(1, imageHeight - TASKBAR);
        graphics.fill(x0, y0, x0 + imageWidth, y0 + desktopH, 0xFF0B1C3A);
        try {
            // Stretches the full wallpaper texture over the desktop area, whatever its aspect
            // ratio.
            graphics.blit(WALLPAPER, x0, y0, imageWidth, desktopH, 0, 0,
                    WALLPAPER_W, WALLPAPER_H, WALLPAPER_W, WALLPAPER_H);
        } catch (RuntimeException ignored) {
            // Wallpaper is optional; the flat fill keeps the desktop usable.
        }
    }

    private void drawDesktopDecor(GuiGraphics graphics) {
        // The info panels stay 28 px from the right edge and are at most a quarter of the terminal
        // width, e.g. 200 px for an 800 px terminal.
        int panelW = Math.min(220, imageWidth / 4);
        int px = leftPos + imageWidth - panelW - 28;
        int py = topPos + 40;
        graphics.fill(px, py, px + panelW, py + 86, 0xCC0F172A);
        graphics.drawString(font, "Selsalia", px + 14, py + 14, 0xFFE2E8F0, false);
        graphics.drawString(font, menu.accountLinked() ? "Online" : "Offline", px + 14, py + 34,
                menu.accountLinked() ? 0xFF86EFAC : 0xFFFDBA74, false);
        graphics.drawString(font, array("shops").size() + " shops \u00b7 " + array("orders").size() + " orders", px + 14,
                py + 56, 0xFF94A3B8, false);

        graphics.fill(px, py + 100, px + panelW, py + 176, 0xCC0F172A);
        graphics.drawString(font, "Gears", px + 14, py + 114, 0xFF94A3B8, false);
        graphics.drawString(font, "World vault", px + 14, py + 134, 0xFFF8FAFC, false);
        graphics.drawString(font, "Local shops only", px + 14, py + 152, 0xFF86EFAC, false);
    }

    /**
     * With no app open, activeAppId returns "dashboard", so the default branch gives the home
     * theme.
     */
    private AppTheme theme() {
        return switch (activeAppId()) {
            case "orders" -> AppTheme.ORDERS;
            case "bank" -> AppTheme.BANK;
            case "warehouse" -> AppTheme.SHOPS;
            case "company" -> AppTheme.COMPANY;
            case "browser" -> AppTheme.BROWSER;
            default -> AppTheme.HOME;
        };
    }

    private void drawWindowChrome(GuiGraphics graphics) {
        AppTheme theme = theme();
        int[] b = windowBounds();
        int x = b[0];
        int y = b[1];
        int w = b[2];
        int h = b[3];
        if (!windowMaximized) {
            // The drop shadow is drawn only for the floating window; a maximized window fills the
            // frame.
            graphics.fill(x + 5, y + 7, x + w + 5, y + h + 7, 0x55000000);
        }
        graphics.fill(x, y, x + w, y + h, theme.shell);

        switch (activeAppId()) {
            case "orders" -> {
                // The orders style has a 10 px accent strip on the left, which is why its icon
                // starts at x + 18.
                graphics.fill(x, y, x + 10, y + h, theme.accent);
                graphics.fill(x + 10, y, x + w, y + TITLE_H, theme.titleBar);
                graphics.fill(x + 10, y + TITLE_H - 2, x + w, y + TITLE_H, 0x66F97316);
            }
            case "bank" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, 0xFF0A1F12);
                graphics.fill(x + 8, y + 4, x + w - 8, y + 6, 0xFFD4AF37);
                graphics.fill(x + 8, y + TITLE_H - 4, x + w - 8, y + TITLE_H - 2, 0xFFD4AF37);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, 0xFFD4AF37);
            }
            case "warehouse" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, theme.titleBar);
                graphics.fill(x, y, x + 48, y + TITLE_H, 0xFF2E1065);
                graphics.fill(x + 48, y + TITLE_H - 3, x + w, y + TITLE_H, theme.accent);
            }
            case "company" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, 0xFF111827);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, 0xFF64748B);
                for (int i = 0; i < 3; i++) {
                    graphics.fill(x + 100 + i * 70, y + 8, x + 160 + i * 70, y + 24, 0xFF1E293B);
                }
            }
            case "browser" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, 0xFF0F172A);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, 0xFF38BDF8);
            }
            default -> {
                graphics.fill(x, y, x + w, y + TITLE_H, theme.titleBar);
                graphics.fill(x, y, x + w, y + 3, theme.accent);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, theme.accent);
            }
        }

        int iconX = activeAppId().equals("orders") ? x + 18 : x + 10;
        drawAppIcon(graphics, activeAppId(), iconX, y + 6, 20);
        graphics.drawString(font, appTitle(), iconX + 28, y + 11, theme.titleText, false);
        // The browser and company title bars get no subtitle.
        if (!activeAppId().equals("browser") && !activeAppId().equals("company")) {
            graphics.drawString(font, theme.subtitle, iconX + 28 + font.width(appTitle()) + 10, y + 11,
                    theme.muted, false);
        }

        // The body is either the address bar with a dark page area, a plain dark area behind the
        // web view, or the theme's inset body panel for native content.
        if (showAddressBar()) {
            int ay = y + TITLE_H;
            graphics.fill(x, ay, x + w, ay + ADDRESS_H, 0xFF020617);
            graphics.fill(x + 70, ay + 4, x + w - 10, ay + ADDRESS_H - 4, 0xFF1E293B);
            String shown = browserSession != null ? browserSession.url() : WEBSITE_URL;
            graphics.drawString(font, shown, x + 78, ay + 8, 0xFF7DD3FC, false);
            graphics.fill(x + 2, ay + ADDRESS_H, x + w - 2, y + h - 2, 0xFF020617);
        } else if (usesWebApp()) {
            graphics.fill(x + 2, y + TITLE_H, x + w - 2, y + h - 2, 0xFF070B10);
        } else {
            graphics.fill(x + 8, y + TITLE_H + 6, x + w - 8, y + h - 8, theme.body);
        }
    }

    private void drawTaskbar(GuiGraphics graphics) {
        // The taskbar spans the bottom TASKBAR pixels of the terminal, with a 1 px highlight on
        // its top edge.
        int y0 = topPos + imageHeight - TASKBAR;
        int y1 = topPos + imageHeight;
        graphics.fill(leftPos, y0, leftPos + imageWidth, y1, 0xF00B1220);
        graphics.fill(leftPos, y0, leftPos + imageWidth, y0 + 1, 0x55FFFFFF);
        graphics.fill(leftPos + imageWidth - 92, y0 + 7, leftPos + imageWidth - 10, y1 - 7, 0x4424334A);
        graphics.fill(leftPos + 52, y0 + 9, leftPos + 150, y1 - 9, 0x4422C55E);
    }

    /**
     * Falls back to "dashboard" for -1 or any index outside APP_IDS.
     */
    private String activeAppId() {
        return activeApp >= 0 && activeApp < APP_IDS.length ? APP_IDS[activeApp] : "dashboard";
    }

    private Component appTitle() {
        return Component.translatable("screen.selsalia.app." + activeAppId());
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Read from the local clock on every frame in 24-hour hours:minutes form.
        String clock = LocalTime.now().format(CLOCK);
        graphics.drawString(font, clock, imageWidth - 68, imageHeight - TASKBAR + 15, 0xFFE2E8F0, false);
        graphics.drawString(font, menu.accountLinked() ? "Online" : "Offline", 64, imageHeight - TASKBAR + 15,
                menu.accountLinked() ? 0xFF86EFAC : 0xFFFDBA74, false);

        if (activeApp < 0) {
            graphics.drawString(font, Component.translatable("screen.selsalia.desktop_hint"),
                    28, imageHeight - TASKBAR - 18, 0xAAE2E8F0, false);
            return;
        }
        // Native panel text is skipped while the web view covers the window.
        if (usesWebApp()) {
            return;
        }

        int contentX = 28;
        switch (activeApp) {
            case 0 -> renderDashboard(graphics, contentX);
            case 1 -> renderOrders(graphics, contentX);
            case 2 -> renderBank(graphics, contentX);
            case 3 -> renderWarehouse(graphics, contentX);
            case 4 -> renderCompany(graphics, contentX);
            case 5 -> renderBrowser(graphics, contentX);
            default -> {
            }
        }
    }

    /**
     * All y values are relative to the terminal top. The unlinked branch shows the link
     * instructions plus either the hint or the latest form message, then stops before the tiles.
     */
    private void renderDashboard(GuiGraphics graphics, int x) {
        AppTheme theme = AppTheme.HOME;
        int[] b = windowBounds();
        int contentW = b[2] - 40;
        graphics.fill(x, 52, x + contentW, 118, 0xFF0A1F14);
        graphics.fill(x, 52, x + 4, 118, theme.accent);
        graphics.drawString(font, Component.translatable("screen.selsalia.dashboard_title"), x + 16, 64,
                0xFFF0FDF4, false);
        graphics.drawString(font, menu.accountLinked() ? "World network online" : "Link your account to continue",
                x + 16, 84, theme.muted, false);
        String status = menu.accountLinked() ? "ONLINE" : "SETUP";
        int statusColor = menu.accountLinked() ? 0xFF166534 : 0xFF9A3412;
        graphics.fill(x + contentW - 90, 68, x + contentW - 16, 92, statusColor);
        graphics.drawCenteredString(font, status, x + contentW - 53, 76, 0xFFFFFFFF);

        if (!menu.accountLinked()) {
            graphics.fill(x, 130, x + contentW, 230, 0xFF10281A);
            graphics.drawString(font, Component.translatable("screen.selsalia.link_title"), x + 18, 146,
                    theme.titleText, false);
            graphics.drawString(font, Component.translatable("screen.selsalia.link_help"), x + 18, 168,
                    theme.muted, false);
            graphics.drawString(font, formMessage.getString().isEmpty()
                    ? Component.translatable("screen.selsalia.link_hint") : formMessage, x + 18, 200,
                    0xFF86EFAC, false);
            return;
        }

        String playerName = string(terminalData, "playerName", "-");
        String displayName = string(terminalData, "displayName", playerName);
        // Two tiles per row with a 12 px gap. Example: contentW 732 gives (732 - 12) / 2 = 360 px
        // per tile.
        int tileW = (contentW - 12) / 2;
        int tileH = 72;
        drawLaunchTile(graphics, x, 130, tileW, tileH, "YOU", displayName, playerName, 0xFF14532D, theme.accent);
        drawLaunchTile(graphics, x + tileW + 12, 130, tileW, tileH, "SHOPS",
                array("shops").size() + " open", "Manage stock & offers", 0xFF3B0764, 0xFFA855F7);
        drawLaunchTile(graphics, x, 130 + tileH + 12, tileW, tileH, "ORDERS",
                array("orders").size() + " tickets", "Buy & sell pipeline", 0xFF7C2D12, 0xFFF97316);
        drawLaunchTile(graphics, x + tileW + 12, 130 + tileH + 12, tileW, tileH, "FIRMS",
                array("companies").size() + " orgs", "Roles & membership", 0xFF1E293B, 0xFF94A3B8);
    }

    /**
     * The badge box is sized from the badge text width plus 10 px of padding.
     */
    private void drawLaunchTile(GuiGraphics graphics, int x, int y, int w, int h,
            String badge, String title, String sub, int bg, int accent) {
        graphics.fill(x, y, x + w, y + h, bg);
        graphics.fill(x, y, x + w, y + 3, accent);
        graphics.fill(x + 12, y + 14, x + 12 + font.width(badge) + 10, y + 28, accent);
        graphics.drawString(font, badge, x + 17, y + 17, 0xFF0B1220, false);
        graphics.drawString(font, title, x + 14, y + 38, 0xFFF8FAFC, false);
        graphics.drawString(font, sub, x + 14, y + 54, 0xFF94A3B8, false);
    }

    private void renderOrders(GuiGraphics graphics, int x) {
        AppTheme theme = AppTheme.ORDERS;
        int contentW = windowBounds()[2] - 40;
        graphics.drawString(font, "DISPATCH BOARD", x, 52, theme.accent, false);
        graphics.drawString(font, Component.translatable("screen.selsalia.orders_title"), x, 66, theme.muted, false);

        JsonArray orders = array("orders");
        if (orders.isEmpty()) {
            graphics.fill(x, 96, x + contentW, 150, 0xFF1C1008);
            graphics.drawString(font, Component.translatable("screen.selsalia.no_orders"), x + 16, 118,
                    theme.muted, false);
            return;
        }
        // Example: imageHeight 600 gives (600 - 42 - 140) / 56 = 7 rows; orders beyond that are
        // not drawn.
        int maxRows = Math.min(orders.size(), Math.max(1, (imageHeight - TASKBAR - 140) / 56));
        for (int i = 0; i < maxRows; i++) {
            JsonObject order = orders.get(i).getAsJsonObject();
            int y = 90 + i * 56;
            // Only the value "PURCHASE" counts as a buy; any other or missing direction is shown
            // as a sell.
            boolean buy = "PURCHASE".equals(string(order, "direction", ""));
            graphics.fill(x, y, x + contentW, y + 50, 0xFF1A0E08);
            graphics.fill(x, y, x + 64, y + 50, buy ? 0xFF14532D : 0xFF7C2D12);
            graphics.drawCenteredString(font, buy ? "BUY" : "SELL", x + 32, y + 20, 0xFFFFFFFF);
            graphics.fill(x + 60, y + 8, x + 64, y + 14, 0xFF0B1220);
            graphics.fill(x + 60, y + 36, x + 64, y + 42, 0xFF0B1220);
            graphics.drawString(font, string(order, "shopName", "-"), x + 78, y + 10, theme.titleText, false);
            graphics.drawString(font, shortId(string(order, "id", "-")), x + 78, y + 28, theme.muted, false);
            graphics.fill(x + contentW - 120, y + 12, x + contentW - 12, y + 38, 0xFF2A160C);
            graphics.drawCenteredString(font, string(order, "state", "-"),
                    x + contentW - 66, y + 14, 0xFFFDBA74);
            graphics.drawCenteredString(font, string(order, "totalMinor", "0") + " "
                            + string(order, "currencyCode", "GRS"),
                    x + contentW - 66, y + 26, theme.titleText);
        }
    }

    private void renderBank(GuiGraphics graphics, int x) {
        AppTheme theme = AppTheme.BANK;
        int contentW = windowBounds()[2] - 40;
        JsonArray shops = array("shops");
        // Sums shop balances parsed as longs; a balance that does not parse as a number adds
        // nothing.
        long total = 0;
        for (JsonElement el : shops) {
            try {
                total += Long.parseLong(string(el.getAsJsonObject(), "balanceMinor", "0"));
            } catch (NumberFormatException ignored) {
            }
        }
        graphics.fill(x, 52, x + contentW, 128, 0xFF04140C);
        graphics.fill(x + 12, 60, x + contentW - 12, 62, 0xFFD4AF37);
        graphics.fill(x + 12, 118, x + contentW - 12, 120, 0xFFD4AF37);
        graphics.drawCenteredString(font, "GEARS VAULT", x + contentW / 2, 70, 0xFFD4AF37);
        graphics.drawCenteredString(font, total + " GRS", x + contentW / 2, 90, 0xFFF0FDF4);
        graphics.drawCenteredString(font, shops.size() + " shop ledgers \u00b7 this world", x + contentW / 2, 106,
                theme.muted);

        if (shops.isEmpty()) {
            graphics.drawString(font, Component.translatable("screen.selsalia.no_shop_wallet"), x, 150,
                    theme.muted, false);
            return;
        }
        // Example: imageHeight 600 gives (600 - 42 - 200) / 62 = 5 ledger rows.
        int maxRows = Math.min(shops.size(), Math.max(1, (imageHeight - TASKBAR - 200) / 62));
        for (int i = 0; i < maxRows; i++) {
            JsonObject shop = shops.get(i).getAsJsonObject();
            int y = 144 + i * 62;
            graphics.fill(x, y, x + contentW, y + 54, i % 2 == 0 ? 0xFF0B2818 : 0xFF082014);
            graphics.fill(x + 10, y + 10, x + 42, y + 42, 0xFFD4AF37);
            graphics.drawCenteredString(font, "G", x + 26, y + 20, 0xFF052E16);
            graphics.drawString(font, string(shop, "name", "-"), x + 56, y + 12, theme.titleText, false);
            graphics.drawString(font, "IBAN " + string(shop, "accountNumber", "-"), x + 56, y + 30,
                    theme.muted, false);
            graphics.drawString(font, string(shop, "balanceMinor", "0") + " "
                            + string(shop, "currencyCode", "GRS"),
                    x + contentW - 140, y + 20, 0xFFD4AF37, false);
        }
    }

    /**
     * The column widths repeat the ones in buildShopManagement so these headings and labels line
     * up with the widgets built there.
     */
    private void renderWarehouse(GuiGraphics graphics, int x) {
        AppTheme theme = AppTheme.SHOPS;
        int contentW = windowBounds()[2] - 40;
        graphics.fill(x, 50, x + contentW, 78, 0xFF1A0A2E);
        graphics.drawString(font, "INVENTORY CONTROL", x + 10, 60, theme.accent, false);
        // The form message is shown beside the heading so the results of create, save and copy are
        // visible in this app.
        if (!formMessage.getString().isEmpty()) {
            graphics.drawString(font, formMessage, x + 180, 60, 0xFFD8B4FE, false);
        }
        graphics.drawString(font, Component.translatable("screen.selsalia.shop_create_help"), x, 86,
                theme.muted, false);

        JsonArray shops = array("shops");
        if (shops.isEmpty()) {
            graphics.drawString(font, Component.translatable("screen.selsalia.no_shops"), x, 160,
                    theme.muted, false);
            return;
        }
        JsonObject shop = selectedShop();
        if (shop == null) {
            return;
        }
        int shopWidth = Math.min(170, Math.max(130, contentW / 5));
        int itemWidth = Math.min(300, Math.max(200, contentW / 3));
        int itemX = x + shopWidth + 10;
        int editorX = itemX + itemWidth + 12;
        graphics.fill(x - 4, 118, x + shopWidth, imageHeight - TASKBAR - 56, 0xFF150A22);
        graphics.drawString(font, "SHOPS", x + 4, 124, 0xFFD8B4FE, false);
        graphics.drawString(font, "STOCK", itemX, 124, theme.muted, false);
        graphics.drawString(font, "INSPECTOR", editorX, 124, theme.titleText, false);

        JsonObject offer = selectedOffer();
        if (offer == null) {
            graphics.drawString(font, Component.translatable("screen.selsalia.no_inventory_items"), itemX, 160,
                    theme.muted, false);
        } else {
            graphics.fill(editorX - 6, 142, editorX + 168, 400, 0xFF221033);
            graphics.fill(editorX - 6, 142, editorX + 168, 158, 0xFFA855F7);
            graphics.drawString(font, "OFFER", editorX + 8, 146, 0xFF1A0A2E, false);
            String item = string(offer, "itemKey", "-").replace("minecraft:", "").replace("create:", "");
            graphics.drawString(font, item, editorX + 8, 170, theme.titleText, false);
            graphics.drawString(font, Component.translatable("screen.selsalia.offer_price"), editorX + 8, 196,
                    theme.muted, false);
            graphics.drawString(font, Component.translatable("screen.selsalia.offer_discount"), editorX + 8, 252,
                    theme.muted, false);
            graphics.drawString(font, Component.translatable("screen.selsalia.offer_limit"), editorX + 8, 308,
                    theme.muted, false);
            graphics.fill(editorX + 8, 360, editorX + 154, 386, 0xFF3B0764);
            // Shows the offer's available and reserved quantities, each 0 when missing.
            graphics.drawCenteredString(font, Component.translatable("screen.selsalia.offer_stock",
                            integer(offer, "availableQuantity"), integer(offer, "reservedQuantity")),
                    editorX + 81, 368, 0xFFE9D5FF);
        }

        graphics.drawString(font, Component.translatable("screen.selsalia.shop_stats",
                        integer(shop, "offerCount"), string(shop, "stockCount", "0"),
                        integer(shop, "orderCount")),
                x, imageHeight - TASKBAR - 70, theme.accent, false);
        graphics.drawString(font, Component.translatable("screen.selsalia.shop_balance",
                        string(shop, "balanceMinor", "0"), string(shop, "currencyCode", "GRS")),
                itemX, imageHeight - TASKBAR - 70, theme.accent, false);
    }

    private void renderCompany(GuiGraphics graphics, int x) {
        AppTheme theme = AppTheme.COMPANY;
        int contentW = windowBounds()[2] - 40;
        graphics.drawString(font, "ORGANIZATION", x, 52, 0xFFE2E8F0, false);
        graphics.drawString(font, "Members \u00b7 roles \u00b7 shared shops", x, 66, theme.muted, false);

        JsonArray companies = array("companies");
        if (companies.isEmpty()) {
            graphics.fill(x, 96, x + contentW, 160, 0xFF111827);
            graphics.drawString(font, Component.translatable("screen.selsalia.no_companies"), x + 16, 118,
                    theme.muted, false);
            graphics.drawString(font, Component.translatable("screen.selsalia.company_help"), x + 16, 136,
                    0xFF64748B, false);
            return;
        }
        // Between one and three columns of cards. Example: contentW 732 gives 3 columns, each (732
        // - 24) / 3 = 236 px wide, with rows 100 px apart.
        int cols = Math.min(3, Math.max(1, contentW / 200));
        int cardW = (contentW - (cols - 1) * 12) / cols;
        for (int i = 0; i < companies.size(); i++) {
            JsonObject company = companies.get(i).getAsJsonObject();
            int col = i % cols;
            int row = i / cols;
            int cx = x + col * (cardW + 12);
            int cy = 96 + row * 100;
            graphics.fill(cx, cy, cx + cardW, cy + 88, 0xFF1A2332);
            graphics.fill(cx + 14, cy + 18, cx + 46, cy + 50, 0xFF334155);
            // The avatar shows the first character of the company name, uppercased.
            graphics.drawCenteredString(font, string(company, "name", "?").substring(0, 1).toUpperCase(Locale.ROOT),
                    cx + 30, cy + 28, 0xFFF8FAFC);
            graphics.drawString(font, string(company, "name", "-"), cx + 58, cy + 20, theme.titleText, false);
            String role = string(company, "role", "-");
            graphics.fill(cx + 58, cy + 40, cx + 58 + font.width(role) + 12, cy + 56, 0xFF334155);
            graphics.drawString(font, role, cx + 64, cy + 43, 0xFF94A3B8, false);
            graphics.drawString(font, shortId(string(company, "id", "-")), cx + 14, cy + 68,
                    0xFF64748B, false);
        }
    }

    /**
     * Draws help text only when no web session is open, plus a warning when embedded web is
     * unavailable.
     */
    private void renderBrowser(GuiGraphics graphics, int x) {
        if (browserSession != null && browserSession.isOpen()) {
            return;
        }
        int contentW = windowBounds()[2] - 40;
        graphics.fill(x, 90, x + contentW, 180, 0xFF0C4A6E);
        graphics.drawString(font, Component.translatable("screen.selsalia.browser_help"), x + 16, 110,
                0xFFE0F2FE, false);
        if (!EmbeddedWeb.isAvailable()) {
            graphics.drawString(font, Component.translatable("screen.selsalia.browser_missing_mcef"), x + 16, 140,
                    0xFFFDBA74, false);
        }
    }

    /**
     * Any unknown id falls back to the dashboard icon.
     */
    private static ResourceLocation iconTexture(String app) {
        String file = switch (app) {
            case "dashboard" -> "icon_dashboard";
            case "orders" -> "icon_orders";
            case "bank" -> "icon_bank";
            case "warehouse" -> "icon_warehouse";
            case "company" -> "icon_company";
            case "browser" -> "icon_browser";
            default -> "icon_dashboard";
        };
        return ResourceLocation.fromNamespaceAndPath("selsalia", "textures/gui/desktop/" + file + ".png");
    }

    private static void drawAppIcon(GuiGraphics graphics, String app, int x, int y, int size) {
        graphics.blit(iconTexture(app), x, y, size, size, 0, 0, ICON_TEX, ICON_TEX, ICON_TEX, ICON_TEX);
    }

    /**
     * A missing or non-array key yields a fresh empty array that is not stored in the snapshot.
     */
    private JsonArray array(String key) {
        JsonElement value = terminalData.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /**
     * Missing keys and JSON nulls give the fallback; a number is returned as its text, e.g. 250
     * becomes "250".
     */
    private static String string(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : fallback;
    }

    /**
     * Missing keys and JSON nulls give 0.
     */
    private static int integer(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsInt() : 0;
    }

    /**
     * Ids longer than 13 characters are cut to their first 8 plus one marker character, so a
     * 36-character id becomes 9 characters; shorter ids are unchanged.
     */
    private static String shortId(String id) {
        return id.length() > 13 ? id.substring(0, 8) + "\u2026" : id;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The view is resized before the widgets draw so it follows a maximize on the same frame;
        // the page is drawn after super.render so it sits on top of the window background.
        if (usesWebApp()) {
            syncBrowserView();
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        if (usesWebApp()) {
            browserSession.render(graphics);
        }
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Ticked on every container tick while a session exists, even when no app window uses it.
        if (browserSession != null) {
            browserSession.tick();
        }
    }

    @Override
    public void removed() {
        // Closes the session before the screen goes away, including when openWebsite swaps in the
        // confirmation screen.
        closeBrowserSession();
        super.removed();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key code 256 with an app open closes the app rather than the whole screen.
        if (keyCode == 256 && activeApp >= 0) {
            closeApp();
            return true;
        }
        // The web view gets the remaining keys first and keeps those it reports as handled.
        if (usesWebApp() && browserSession.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // A focused text field keeps the inventory key from closing the terminal.
        if (minecraft.options.keyInventory.matches(keyCode, scanCode)
                && contentWidgets.stream().anyMatch(widget -> widget instanceof EditBox && widget.isFocused())) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Releases always reach the session while a web app is active, whether or not it reports
     * handling them, so key state inside the page is kept in step.
     */
    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (usesWebApp()) {
            browserSession.keyReleased(keyCode, scanCode, modifiers);
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (usesWebApp() && browserSession.charTyped(codePoint, modifiers)) {
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    /**
     * Clicks inside the web view go only to the session; clicks outside it still reach the caption
     * and reload buttons.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (usesWebApp() && browserSession.contains(mouseX, mouseY)) {
            return browserSession.mouseClicked(mouseX, mouseY, button);
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * A release outside the view is still forwarded, so a drag that leaves the page still ends
     * inside the session.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (usesWebApp() && browserSession.contains(mouseX, mouseY)) {
            browserSession.mouseReleased(mouseX, mouseY, button);
            return true;
        }
        if (usesWebApp()) {
            browserSession.mouseReleased(mouseX, mouseY, button);
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (usesWebApp() && browserSession.contains(mouseX, mouseY)) {
            return browserSession.mouseDragged(mouseX, mouseY, button);
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        if (usesWebApp()) {
            browserSession.mouseMoved(mouseX, mouseY);
        }
        super.mouseMoved(mouseX, mouseY);
    }

    /**
     * Only the vertical scroll amount is passed to the session.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (usesWebApp() && browserSession.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft != null) {
            minecraft.getMainRenderTarget().bindWrite(false);
        }
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        if (minecraft != null) {
            minecraft.getMainRenderTarget().bindWrite(false);
        }
    }

    /**
     * Desktop shortcut: draws a 52 px icon centred in its box, with the app name along the bottom
     * edge and a faint highlight on hover.
     */
    private static final class DesktopIcon extends AbstractButton {
        private final Runnable action;
        private final String appId;

        private DesktopIcon(int x, int y, int width, int height, String appId, Component message, Runnable action) {
            super(x, y, width, height, message);
            this.appId = appId;
            this.action = action;
        }

        @Override
        public void onPress() {
            action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (isHovered()) {
                graphics.fill(getX() + 8, getY() + 2, getX() + width - 8, getY() + height - 14, 0x22FFFFFF);
            }
            int icon = 52;
            int iconX = getX() + (width - icon) / 2;
            int iconY = getY() + 4;
            drawAppIcon(graphics, appId, iconX, iconY, icon);
            graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2,
                    getY() + height - 14, 0xFFF8FAFC);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            defaultButtonNarrationText(narrationElementOutput);
        }
    }

    /**
     * Taskbar button that draws the dashboard icon; the action given by the screen returns to the
     * desktop.
     */
    private static final class StartButton extends AbstractButton {
        private final Runnable action;

        private StartButton(int x, int y, int width, int height, Runnable action) {
            super(x, y, width, height, Component.literal(""));
            this.action = action;
        }

        @Override
        public void onPress() {
            action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (isHovered()) {
                graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x4422C55E);
            }
            drawAppIcon(graphics, "dashboard", getX() + 5, getY() + 2, 24);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            defaultButtonNarrationText(narrationElementOutput);
        }
    }

    /**
     * Title-bar control that shows one glyph; the danger flag picks a different hover colour for
     * the close control.
     */
    private static final class CaptionButton extends AbstractButton {
        private final Runnable action;
        private final boolean danger;
        private final String glyph;

        private CaptionButton(int x, int y, int width, int height, String glyph, Runnable action, boolean danger) {
            super(x, y, width, height, Component.literal(glyph));
            this.glyph = glyph;
            this.action = action;
            this.danger = danger;
        }

        @Override
        public void onPress() {
            action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Unhovered buttons draw no background, only the glyph.
            int bg = isHovered() ? (danger ? 0xFFE11D48 : 0x44334155) : 0x00000000;
            if (isHovered()) {
                graphics.fill(getX(), getY(), getX() + width, getY() + height, bg);
            }
            graphics.drawCenteredString(Minecraft.getInstance().font, glyph, getX() + width / 2,
                    getY() + (height - 8) / 2, 0xFFF8FAFC);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            defaultButtonNarrationText(narrationElementOutput);
        }
    }

    /**
     * General button whose selected flag marks the chosen shop, offer or enabled state with a
     * coloured border, fill and left stripe.
     */
    private static final class TerminalButton extends AbstractButton {
        private final Runnable action;
        private boolean selected;

        private TerminalButton(int x, int y, int width, int height, Component message, Runnable action, boolean selected) {
            super(x, y, width, height, message);
            this.action = action;
            this.selected = selected;
        }

        private void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void onPress() {
            action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int accent = selected ? 0xFF22C55E : 0xFF334155;
            int background = selected ? 0xFF14532D : isHovered() ? 0xFF1E293B : 0xFF152033;
            graphics.fill(getX(), getY(), getX() + width, getY() + height, accent);
            graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, background);
            if (selected) {
                graphics.fill(getX() + 1, getY() + 1, getX() + 4, getY() + height - 1, 0xFF86EFAC);
            }
            // Inactive buttons get grey text.
            int color = active ? 0xFFF8FAFC : 0xFF64748B;
            graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2,
                    getY() + (height - 8) / 2, color);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            defaultButtonNarrationText(narrationElementOutput);
        }
    }

    /**
     * Per-app colour set plus the subtitle shown after the window title; theme() and each native
     * panel pick one.
     */
    private record AppTheme(int accent, int titleBar, int shell, int body, int panel, int panelAlt,
            int titleText, int muted, String subtitle) {
        static final AppTheme HOME = new AppTheme(0xFF22C55E, 0xFF14532D, 0xF20B1F14, 0xFF07140C, 0xFF10281A, 0xFF0C1F14, 0xFFF0FDF4, 0xFF86EFAC, "Marketplace");
        static final AppTheme ORDERS = new AppTheme(0xFFF97316, 0xFF7C2D12, 0xF21C1008, 0xFF1A0E08, 0xFF2A160C, 0xFF221208, 0xFFFFF7ED, 0xFFFDBA74, "Logistics");
        static final AppTheme BANK = new AppTheme(0xFF16A34A, 0xFF052E16, 0xF2051A10, 0xFF03140C, 0xFF0B2818, 0xFF082014, 0xFFF0FDF4, 0xFF86EFAC, "Gears Bank");
        static final AppTheme SHOPS = new AppTheme(0xFFA855F7, 0xFF3B0764, 0xF2150A22, 0xFF0F0618, 0xFF221033, 0xFF1A0C28, 0xFFFAF5FF, 0xFFD8B4FE, "Inventory");
        static final AppTheme COMPANY = new AppTheme(0xFF94A3B8, 0xFF1E293B, 0xF20F141B, 0xFF0B1016, 0xFF1A2332, 0xFF141C28, 0xFFF8FAFC, 0xFF94A3B8, "Organization");
        static final AppTheme BROWSER = new AppTheme(0xFF38BDF8, 0xFF0C4A6E, 0xF2081A28, 0xFF061018, 0xFF0E2436, 0xFF0A1C2A, 0xFFF0F9FF, 0xFF7DD3FC, "market-portal.example");
    }
}
