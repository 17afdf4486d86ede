// Stand-in for Minecraft 1.21.1.
package net.minecraft;

/**
 * Platform is always UNKNOWN here and openUri only prints the URI, unlike Minecraft, which detects
 * the OS and opens the link.
 */
public class Util {
    private Util() {}
    public static OS getPlatform() { return OS.UNKNOWN; }

    public enum OS {
        LINUX, SOLARIS, WINDOWS, OSX, UNKNOWN;
        public void openUri(java.net.URI uri) { System.out.println("[open-uri] " + uri); }
    }
}
