package dev.selsalia;

import net.neoforged.fml.common.Mod;

/**
 * Alias shell only. It owns the old mod id and has no gameplay code.
 */
@Mod("bloxit")
public final class BloxitLegacyMod {}
