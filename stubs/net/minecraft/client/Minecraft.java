// Stand-in for Minecraft 1.21.1's client.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.*;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

/**
 * The window is fixed at 1920 by 1080 at GUI scale 2, unlike Minecraft's real window.
 */
public class Minecraft {
    private static Minecraft instance;
    private final Window window = new Window(1920, 1080, 2);
    private final RenderTarget mainRenderTarget = new MainTarget(1920, 1080);
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Options options = new Options();
    public Screen screen;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Minecraft() { instance = this; }
    public static Minecraft getInstance() { return instance; }

    /**
     * Null simply clears the screen, whereas Minecraft may open its title or death screen instead.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
}
