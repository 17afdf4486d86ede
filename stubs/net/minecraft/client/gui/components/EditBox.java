// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * There is no cursor or selection: typed characters append at the end, and backspace (key 259) is
 * the only key handled, removing the last character, unlike Minecraft's editing at a cursor.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int length) { maxLength = length; }
    public String getValue() { return value; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setHint(Component hint) { this.hint = hint; }
    @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
    public void setValue(String text) { if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    @Override
    public boolean charTyped(char c, int mods) {
        if (!visible || !isFocused() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength && filter.test(value + c)) value += c;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (!visible || !isFocused() || key != 259) return false;
        String next = value.substring(0, Math.max(0, value.length() - 1));
        if (filter.test(next)) value = next;
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float partial) {
        int x = getX(), y = getY();
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x, y, x + width, y + height, 0xFF000000);
        if (!value.isEmpty()) g.drawString(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
        else if (hint != null && !isFocused()) g.drawString(font, hint, x + 4, y + (height - 8) / 2, 0x808080);
    }
}
