// Stand-in for Minecraft 1.21.1.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /**
     * Minecraft's version feeds a FormattedCharSink through accept, not text().
     */
    String text();
}
