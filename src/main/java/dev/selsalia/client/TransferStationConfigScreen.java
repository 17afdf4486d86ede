/*
 * Shows a transfer station's settings: an editable station name saved to the server, then one
 * button per shop in the menu's list. When the account is not linked or no shops exist, a single
 * disabled notice appears instead. Picking a shop first sends the current name, then reports the
 * shop's row index as a container button click, so a pending name edit is saved as well. The
 * status line comes from the menu and falls back to a translated prompt.
 */
package dev.selsalia.client;

import dev.selsalia.network.SetStationNamePayload;
import dev.selsalia.world.TransferStationConfigMenu;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TransferStationConfigScreen extends AbstractContainerScreen<TransferStationConfigMenu> {
    private static final int PANEL_WIDTH = 240;
    private static final int ROW_HEIGHT = 22;

    private EditBox nameBox;

    public TransferStationConfigScreen(TransferStationConfigMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = PANEL_WIDTH + 24;
        int rows = Math.max(1, menu.shops().size());
        // Height grows with the shop count: three shops give 110 + 3 * 22 + 28 = 204 pixels, and
        // an empty list still reserves one row for the disabled notice.
        this.imageHeight = 110 + rows * ROW_HEIGHT + 28;
    }

    @Override
    protected void init() {
        super.init();
        // Starts from an empty widget list so each rebuild holds only the widgets added below.
        this.clearWidgets();
        int x = leftPos + 12;
        nameBox = new EditBox(font, x, topPos + 40, PANEL_WIDTH - 70, 18, Component.translatable("screen.selsalia.station.name"));
        nameBox.setMaxLength(48);
        // A null display name from the menu shows as an empty box.
        nameBox.setValue(menu.displayName() == null ? "" : menu.displayName());
        this.addRenderableWidget(nameBox);
        this.addRenderableWidget(Button.builder(Component.translatable("screen.selsalia.station.save_name"), button ->
            PacketDistributor.sendToServer(new SetStationNamePayload(menu.stationPos(), nameBox.getValue()))
        ).bounds(x + PANEL_WIDTH - 64, topPos + 39, 64, 20).build());
        int y = topPos + 72;
        List<TransferStationConfigMenu.ShopOption> shops = menu.shops();
        // An unlinked station shows only a disabled placeholder and no shop rows, even if the list
        // has entries, because the link check runs before the empty check.
        if (!menu.linked()) {
            this.addRenderableWidget(Button.builder(Component.translatable("screen.selsalia.station.link_account"), button -> {})
                .bounds(x, y, PANEL_WIDTH, 20).build()).active = false;
            return;
        }
        if (shops.isEmpty()) {
            this.addRenderableWidget(Button.builder(Component.translatable("screen.selsalia.station.no_shops"), button -> {})
                .bounds(x, y, PANEL_WIDTH, 20).build()).active = false;
            return;
        }
        for (int i = 0; i < shops.size(); i++) {
            TransferStationConfigMenu.ShopOption shop = shops.get(i);
            final int index = i;
            UUID current = menu.currentShopId();
            // A row is marked selected when its id equals the menu's current shop id; with no
            // current id, no row is marked.
            boolean selected = current != null && current.equals(shop.id());
            Component label = selected
                ? Component.translatable("screen.selsalia.station.shop_selected", shop.name())
                : Component.literal(shop.name());
            this.addRenderableWidget(Button.builder(label, button -> {
                if (minecraft != null && minecraft.gameMode != null) {
                    PacketDistributor.sendToServer(new SetStationNamePayload(menu.stationPos(), nameBox.getValue()));
                    // Sends the row index as the container button id, which the server side of the
                    // menu interprets; nothing is sent while there is no game mode.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, index);
                }
            }).bounds(x, y + i * ROW_HEIGHT, PANEL_WIDTH, 20).build());
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xF0121814);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, 0xF01C2620);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + 28, 0xFF2D6B46);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to leftPos and topPos, unlike the absolute coordinates
        // used in renderBg.
        graphics.drawString(font, title, 12, 10, 0xFFFFFFFF, false);
        String hint = menu.statusMessage();
        if (hint == null || hint.isBlank()) {
            hint = Component.translatable("screen.selsalia.station.pick_shop").getString();
        }
        graphics.drawString(font, Component.translatable("screen.selsalia.station.name"), 12, 30, 0xFFB7C4BC, false);
        graphics.drawString(font, hint, 12, 62, 0xFFB7C4BC, false);
    }

    /**
     * This empty override means no hover tooltips are drawn on this screen.
     */
    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the name box has focus, the inventory key is swallowed so typing its letter does
        // not close the screen; the character itself still arrives through character input.
        if (nameBox != null && nameBox.isFocused() && minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
