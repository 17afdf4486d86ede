package dev.selsalia.client;

import dev.selsalia.Selsalia;

import net.createmod.ponder.api.registration.PonderPlugin;

/** Ponder entry point for the mod id; it registers no scenes of its own. */
public final class SelsaliaPonderPlugin implements PonderPlugin {
    @Override
    public String getModId() {
        return Selsalia.MOD_ID;
    }
}
