/*
 * Registers the terminal and station-config menu types through a deferred register, which register
 * attaches to the mod bus. IMenuTypeExtension.create builds types whose client-side factory also
 * receives the extra buffer the server sends when it opens the menu. For that reason, each menu's
 * constructor reference has to take that buffer along with the window id and inventory.
 */
package dev.selsalia.registry;

import dev.selsalia.world.ComputerTerminalMenu;
import dev.selsalia.world.TransferStationConfigMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu types for the mod's two screens, registered under the "selsalia" namespace.
 */
public final class SelsaliaMenus {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "selsalia");

    public static final DeferredHolder<MenuType<?>, MenuType<ComputerTerminalMenu>> COMPUTER_TERMINAL = MENUS.register(
            "computer_terminal",
            () -> IMenuTypeExtension.create(ComputerTerminalMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<TransferStationConfigMenu>> TRANSFER_STATION_CONFIG = MENUS.register(
            "transfer_station_config",
            () -> IMenuTypeExtension.create(TransferStationConfigMenu::new));

    private SelsaliaMenus() {
    }

    /**
     * Only the menu register is attached here; SelsaliaBlocks.register attaches the block, item,
     * block entity and tab registers.
     */
    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
