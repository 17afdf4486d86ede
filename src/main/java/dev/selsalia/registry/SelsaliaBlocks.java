/*
 * Declares each block, item, block entity type and creative tab in the "selsalia" namespace
 * through deferred registers, which register attaches to the mod bus. Every entry is a supplier,
 * so a .get() inside a supplier resolves only when the registry events run. That is why item and
 * block entity suppliers can reach the blocks declared above them. The three transfer station
 * blocks share one class and one block entity type and differ only in their role argument;
 * isTransferStation tells them apart from all other blocks. register also exposes an item-handler
 * capability on that shared block entity type.
 */
package dev.selsalia.registry;

import dev.selsalia.world.ComputerTerminalBlock;
import dev.selsalia.world.ShopLinkBlock;
import dev.selsalia.world.ShopLinkBlockEntity;
import dev.selsalia.world.ShopLinkBlockItem;
import dev.selsalia.world.SelsaliaGuideItem;
import dev.selsalia.world.TransferStationBlock;
import dev.selsalia.world.TransferStationBlockEntity;
import dev.selsalia.world.TransferStationRole;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SelsaliaBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("selsalia");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("selsalia");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "selsalia");
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "selsalia");

    /**
     * noOcclusion keeps the terminal from hiding its neighbours' faces.
     */
    public static final DeferredBlock<Block> COMPUTER_TERMINAL = BLOCKS.register("computer_terminal", () -> new ComputerTerminalBlock(BlockBehaviour.Properties.of().strength(3.5F).requiresCorrectToolForDrops().noOcclusion()));
    public static final DeferredItem<BlockItem> COMPUTER_TERMINAL_ITEM = ITEMS.register("computer_terminal", () -> new BlockItem(COMPUTER_TERMINAL.get(), new Item.Properties()));
    /**
     * This is the combined station; the export and import stations below use the same strength and
     * differ only in their role.
     */
    public static final DeferredBlock<Block> TRANSFER_STATION = BLOCKS.register("transfer_station", () -> new TransferStationBlock(BlockBehaviour.Properties.of().strength(4.0F).requiresCorrectToolForDrops(), TransferStationRole.COMBINED));
    public static final DeferredItem<BlockItem> TRANSFER_STATION_ITEM = ITEMS.register("transfer_station", () -> new BlockItem(TRANSFER_STATION.get(), new Item.Properties()));
    public static final DeferredBlock<Block> EXPORT_STATION = BLOCKS.register("export_station", () -> new TransferStationBlock(BlockBehaviour.Properties.of().strength(4.0F).requiresCorrectToolForDrops(), TransferStationRole.EXPORT));
    public static final DeferredItem<BlockItem> EXPORT_STATION_ITEM = ITEMS.register("export_station", () -> new BlockItem(EXPORT_STATION.get(), new Item.Properties()));
    public static final DeferredBlock<Block> IMPORT_STATION = BLOCKS.register("import_station", () -> new TransferStationBlock(BlockBehaviour.Properties.of().strength(4.0F).requiresCorrectToolForDrops(), TransferStationRole.IMPORT));
    public static final DeferredItem<BlockItem> IMPORT_STATION_ITEM = ITEMS.register("import_station", () -> new BlockItem(IMPORT_STATION.get(), new Item.Properties()));
    public static final DeferredBlock<Block> SHOP_LINK = BLOCKS.register("shop_link", () -> new ShopLinkBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    /**
     * The shop link is placed through its own BlockItem subclass and stacks only to 16.
     */
    public static final DeferredItem<BlockItem> SHOP_LINK_ITEM = ITEMS.register("shop_link", () -> new ShopLinkBlockItem(SHOP_LINK.get(), new Item.Properties().stacksTo(16)));
    /**
     * This is a plain item with no block behind it. It is left out of the creative tab list below.
     */
    public static final DeferredItem<Item> INCOMPLETE_COMPUTER_TERMINAL = ITEMS.register("incomplete_computer_terminal", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> SELSALIA_GUIDE = ITEMS.register("selsalia_guide", () -> new SelsaliaGuideItem(new Item.Properties().stacksTo(1)));

    /**
     * One block entity type is valid on all three station blocks, so each of them gets a
     * TransferStationBlockEntity. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TransferStationBlockEntity>> TRANSFER_STATION_ENTITY =
            BLOCK_ENTITIES.register("transfer_station", () -> BlockEntityType.Builder.of(TransferStationBlockEntity::new, TRANSFER_STATION.get(), EXPORT_STATION.get(), IMPORT_STATION.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShopLinkBlockEntity>> SHOP_LINK_ENTITY =
            BLOCK_ENTITIES.register("shop_link", () -> BlockEntityType.Builder.of(ShopLinkBlockEntity::new, SHOP_LINK.get()).build(null));

    /**
     * The tab uses the terminal item as its icon.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SELSALIA_TAB = CREATIVE_TABS.register("selsalia", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.selsalia.selsalia"))
            .icon(() -> new ItemStack(COMPUTER_TERMINAL_ITEM.get()))
            .displayItems((parameters, output) -> {
                // Items appear in the tab in the order they are accepted: guide, terminal, export,
                // import, combined station, shop link.
                output.accept(SELSALIA_GUIDE.get());
                output.accept(COMPUTER_TERMINAL_ITEM.get());
                output.accept(EXPORT_STATION_ITEM.get());
                output.accept(IMPORT_STATION_ITEM.get());
                output.accept(TRANSFER_STATION_ITEM.get());
                output.accept(SHOP_LINK_ITEM.get());
            })
            .build());

    private SelsaliaBlocks() {
    }

    /**
     * Attaches all four registers and the capability listener to the given bus, so the entries
     * above are created when that bus fires its registry events.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        CREATIVE_TABS.register(bus);
        bus.addListener(SelsaliaBlocks::registerCapabilities);
    }

    public static boolean isTransferStation(Block block) {
        // Identity comparison is enough here, because each registered block is a single shared
        // instance. It returns false for every other block, the shop link included.
        return block == TRANSFER_STATION.get() || block == EXPORT_STATION.get() || block == IMPORT_STATION.get();
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so any face, and a null side too, gets the same automation
        // handler from the station entity.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                TRANSFER_STATION_ENTITY.get(),
                (entity, side) -> entity.automationHandler());
    }
}
