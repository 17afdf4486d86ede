/*
 * Mod entry point whose constructor hooks the mod's blocks, menus, networking and old-id aliases
 * onto the mod event bus. It attaches the server bridge to the global NeoForge game bus.
 */
package dev.selsalia;

import dev.selsalia.bridge.SelsaliaServerBridge;
import dev.selsalia.client.SelsaliaClient;
import dev.selsalia.network.SelsaliaNetwork;
import dev.selsalia.registry.SelsaliaBlocks;
import dev.selsalia.registry.SelsaliaMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

@Mod(Selsalia.MOD_ID)
public final class Selsalia {
    public static final String MOD_ID = "selsalia";
    public static final String LEGACY_MOD_ID = "bloxit";

    public Selsalia(IEventBus modBus) {
        SelsaliaBlocks.register(modBus);
        SelsaliaMenus.register(modBus);
        SelsaliaNetwork.register(modBus);
        SelsaliaLegacyAliases.register(modBus);
        SelsaliaServerBridge.register(NeoForge.EVENT_BUS);
        // SelsaliaClient.register runs only on the client dist, so a dedicated server never calls
        // it.
        if (FMLEnvironment.dist == Dist.CLIENT) SelsaliaClient.register(modBus);
    }
}
