// Stand-in for Minecraft 1.21.1.
package net.minecraft.network.chat;

import java.util.regex.*;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /**
     * Only plain %s is replaced here; Minecraft also handles %% and numbered %1$s forms.
     */
    private static final Pattern ARG = Pattern.compile("%s");
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        if (args == null) return text;
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(text));
        StringBuilder out = new StringBuilder();
        for (int next = 0; m.find(); next++) {
            Object arg = next < args.length ? args[next] : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return m.appendTail(out).toString();
    }
}
