package dev.selsalia.client;

import net.minecraft.client.Minecraft;

/** Opens the Selsalia player guide. */
public final class ClientGuide {
    private ClientGuide() {}

    /** Opens the in-game guide screen. */
    public static void open() {
        // Replaces the current screen; the guide keeps no parent screen to return to.
        Minecraft.getInstance().setScreen(new SelsaliaGuideScreen());
    }
}
