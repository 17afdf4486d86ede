package dev.selsalia.client;

import java.net.URI;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;

/** Opens a Shop Link's shop page, in game with MCEF and otherwise in the system browser. */
public final class ClientShopLink {
    private static final String SHOP_URL = "https://market-portal.example/shops/";

    private ClientShopLink() {}

    public static void open(UUID shopId) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen parent = minecraft.screen;
        String url = SHOP_URL + shopId;
        if (EmbeddedWeb.open(minecraft, parent, url)) return;
        minecraft.setScreen(new ConfirmLinkScreen(accepted -> {
            if (accepted) {
                Util.getPlatform().openUri(URI.create(url));
            }
            minecraft.setScreen(parent);
        }, url, true));
    }
}
