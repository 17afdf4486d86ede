// Stand-in for Minecraft 1.21.1: clipboard writes are printed.
package net.minecraft.client;

public class KeyboardHandler {
    public void setClipboard(String value) { System.out.println("[clipboard] " + value); }
}
