// Stand-in for FancyMenu.
package de.keksuccino.fancymenu.customization;

import java.util.*;

public final class ScreenCustomization {
    private static final List<ScreenBlacklistRule> RULES = new ArrayList<>();
    private ScreenCustomization() {}
    public static void addScreenBlacklistRule(ScreenBlacklistRule rule) { RULES.add(rule); }

    public static boolean isScreenBlacklisted(String screenClassPath) {
        return RULES.stream().anyMatch(r -> r.isScreenBlacklisted(screenClassPath));
    }

    public interface ScreenBlacklistRule {
        boolean isScreenBlacklisted(String screenClassPath);
    }
}
