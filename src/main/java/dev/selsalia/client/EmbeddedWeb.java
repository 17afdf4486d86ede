package dev.selsalia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;

/** Optional in-game web shell for Selsalia URLs (requires the MCEF mod). */
public final class EmbeddedWeb {
    private EmbeddedWeb() {}

    /**
     * True only when a mod with the id "mcef" is loaded.
     */
    public static boolean isAvailable() {
        return ModList.get().isLoaded("mcef");
    }

    /** Opens an embedded browser when MCEF is available. */
    public static boolean open(Minecraft minecraft, Screen parent, String url) {
        // Checking availability first keeps EmbeddedWebMcef and its MCEF references from loading
        // without the mod; false means nothing was opened.
        if (minecraft == null || !isAvailable()) return false;
        return EmbeddedWebMcef.open(minecraft, parent, url);
    }
}
