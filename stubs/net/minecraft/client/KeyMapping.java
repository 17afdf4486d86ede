// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;

/**
 * Only the key code is kept and compared, and the scan code is ignored.
 */
public class KeyMapping {
    private final int keyCode;

    public KeyMapping(String name, int keyCode, String category) { this.keyCode = keyCode; }

    public boolean matches(int keyCode, int scanCode) { return keyCode == this.keyCode; }
}
