// Stand-in for Ponder.
package net.createmod.ponder.foundation;

import java.util.*;
import java.util.stream.Stream;
import net.createmod.ponder.api.registration.PonderPlugin;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private PonderIndex() {}
    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }
    public static Stream<PonderPlugin> getAllPlugins() { return PLUGINS.stream(); }
}
