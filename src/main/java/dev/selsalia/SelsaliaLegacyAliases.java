package dev.selsalia;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Maps existing Bloxit worlds to the renamed Selsalia registry entries without
 * duplicating content registrations.
 */
public final class SelsaliaLegacyAliases {
    private SelsaliaLegacyAliases() {}

    private static final String[] BLOCK_IDS = {
        "computer_terminal", "transfer_station", "export_station", "import_station", "shop_link"
    };
    private static final String[] ITEM_ONLY_IDS = {
        "incomplete_computer_terminal", "selsalia_guide"
    };
    private static final String[] BLOCK_ENTITY_IDS = {"transfer_station", "shop_link"};
    private static final String[] MENU_IDS = {"computer_terminal", "transfer_station_config"};

    public static void register(IEventBus modBus) {
        modBus.addListener(SelsaliaLegacyAliases::onCommonSetup);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // Aliases are added in enqueued work after setup, when the selsalia entries they point
        // at are already registered.
        event.enqueueWork(() -> {
            for (String id : BLOCK_IDS) {
                alias(BuiltInRegistries.BLOCK, id);
                // Each block id is aliased twice, once for the block and once for its item,
                // because old worlds hold both.
                alias(BuiltInRegistries.ITEM, id);
            }
            for (String id : ITEM_ONLY_IDS) alias(BuiltInRegistries.ITEM, id);
            // Only these blocks have block entities. Aliasing other ids here would point at
            // entries that do not exist.
            for (String id : BLOCK_ENTITY_IDS) alias(BuiltInRegistries.BLOCK_ENTITY_TYPE, id);
            for (String id : MENU_IDS) alias(BuiltInRegistries.MENU, id);
        });
    }

    /**
     * The path is the same under both namespaces but for the mod's name: bloxit:shop_link resolves
     * to selsalia:shop_link, bloxit:bloxit_guide to selsalia:selsalia_guide.
     */
    private static <T> void alias(Registry<T> registry, String path) {
        ResourceLocation legacy = ResourceLocation.fromNamespaceAndPath(
            Selsalia.LEGACY_MOD_ID, path.replace(Selsalia.MOD_ID, Selsalia.LEGACY_MOD_ID));
        ResourceLocation current = ResourceLocation.fromNamespaceAndPath(
            Selsalia.MOD_ID, path);
        registry.addAlias(legacy, current);
    }
}
