package dev.selsalia.world;

import dev.selsalia.registry.SelsaliaMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Carries the player's portal data to the terminal screen; an unlinked account carries "{}".
 */
public class ComputerTerminalMenu extends AbstractContainerMenu {
    private static final int MAX_JSON_LENGTH = 1 << 20;

    private final boolean accountLinked;
    private final String terminalDataJson;

    public ComputerTerminalMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(containerId, data.readBoolean(), data.readUtf(MAX_JSON_LENGTH));
    }

    private ComputerTerminalMenu(int containerId, boolean accountLinked, String terminalDataJson) {
        super(SelsaliaMenus.COMPUTER_TERMINAL.get(), containerId);
        this.accountLinked = accountLinked;
        this.terminalDataJson = terminalDataJson;
    }

    public static void open(ServerPlayer player, boolean accountLinked, String terminalDataJson) {
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ComputerTerminalMenu(id, accountLinked, terminalDataJson),
            Component.translatable("block.selsalia.computer_terminal")), buf -> {
                buf.writeBoolean(accountLinked);
                buf.writeUtf(terminalDataJson, MAX_JSON_LENGTH);
            });
    }

    public boolean accountLinked() {
        return accountLinked;
    }

    public String terminalDataJson() {
        return terminalDataJson;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
