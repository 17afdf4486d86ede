package dev.selsalia.client;

import com.cinemamod.mcef.MCEF;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * MCEF bridge, kept in its own class so it is only loaded when the mod is present.
 */
final class EmbeddedWebMcef {
    private EmbeddedWebMcef() {}

    /**
     * Initialization can fail, so the second check returns false instead of opening a browser
     * screen on an uninitialized MCEF.
     */
    static boolean open(Minecraft minecraft, Screen parent, String url) {
        if (!MCEF.isInitialized()) {
            MCEF.initialize();
        }
        if (!MCEF.isInitialized()) {
            return false;
        }
        minecraft.setScreen(new EmbeddedBrowserScreen(parent, url));
        return true;
    }
}
