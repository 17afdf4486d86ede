// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every character counts as 6 pixels wide, and wrapping counts characters, unlike Minecraft, which
 * sums per-glyph advances.
 */
public class Font {
    public final int lineHeight = 9;
    public int width(String text) { return text.length() * 6; }
    public int width(FormattedText text) { return width(text.getString()); }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        int max = Math.max(1, maxWidth / 6);
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && joined.length() > max) {
                    lines.add(line);
                    joined = word;
                }
                for (line = joined; line.length() > max; line = line.substring(max)) lines.add(line.substring(0, max));
            }
            lines.add(line);
        }
        return lines.stream().<FormattedCharSequence>map(s -> () -> s).toList();
    }
}
