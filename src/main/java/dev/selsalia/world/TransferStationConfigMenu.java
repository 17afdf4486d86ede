/*
 * Carries a station's shop settings to its configuration screen; the menu has no item slots. On
 * the server, open builds the menu around the live station and writes a snapshot of it into the
 * open packet: position, name, linked flag, current shop, shop list and status text. The client
 * rebuilds the menu from that packet with no station, so its values stay fixed until the menu is
 * opened again. A button click on the server picks a shop by index, stores it on the station,
 * syncs the station and reopens the screen with fresh data.
 */
package dev.selsalia.world;

import dev.selsalia.bridge.SelsaliaServerBridge;
import dev.selsalia.registry.SelsaliaMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class TransferStationConfigMenu extends AbstractContainerMenu {
    /**
     * One pickable shop: the id stored on the station when chosen and the name shown on its
     * button.
     */
    public record ShopOption(UUID id, String name) {}

    /** Null on the client, which only has the data the server wrote. */
    private final TransferStationBlockEntity station;
    private final BlockPos stationPos;
    private final String displayName;
    private final boolean linked;
    private final UUID currentShopId;
    private final List<ShopOption> shops;
    private final String statusMessage;

    public TransferStationConfigMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        // Java evaluates arguments left to right, so the reads happen in the order open writes the
        // fields; changing one side without the other misreads the rest of the buffer.
        this(containerId, null, data.readBlockPos(), emptyToNull(data.readUtf()), data.readBoolean(),
            data.readBoolean() ? data.readUUID() : null, readShops(data), data.readUtf());
    }

    private TransferStationConfigMenu(int containerId, TransferStationBlockEntity station, BlockPos stationPos, String displayName,
            boolean linked, UUID currentShopId, List<ShopOption> shops, String statusMessage) {
        super(SelsaliaMenus.TRANSFER_STATION_CONFIG.get(), containerId);
        this.station = station;
        this.stationPos = stationPos;
        this.displayName = displayName;
        this.linked = linked;
        this.currentShopId = currentShopId;
        this.shops = shops;
        this.statusMessage = statusMessage;
    }

    /**
     * The provider lambda builds the server-side menu from the live station, and the buffer writer
     * feeds the client constructor; shop names and statusMessage must be non-null because writeUtf
     * writes them as given.
     */
    public static void open(ServerPlayer player, TransferStationBlockEntity station, boolean linked, List<ShopOption> shops, String statusMessage) {
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new TransferStationConfigMenu(id, station, station.getBlockPos(),
                station.displayName(), linked, station.shopId(), shops, statusMessage),
            Component.translatable("screen.selsalia.station.title")), buf -> {
                buf.writeBlockPos(station.getBlockPos());
                // No name is sent as an empty string, which emptyToNull turns back into null, so
                // an empty name and no name look alike on the client.
                buf.writeUtf(station.displayName() == null ? "" : station.displayName());
                buf.writeBoolean(linked);
                // A presence flag goes first and the UUID follows only when set, matching the
                // ternary in the client constructor.
                buf.writeBoolean(station.shopId() != null);
                if (station.shopId() != null) buf.writeUUID(station.shopId());
                buf.writeVarInt(shops.size());
                for (ShopOption shop : shops) {
                    buf.writeUUID(shop.id());
                    buf.writeUtf(shop.name());
                }
                buf.writeUtf(statusMessage);
            });
    }

    private static List<ShopOption> readShops(RegistryFriendlyByteBuf data) {
        List<ShopOption> shops = new ArrayList<>();
        // Reads as many rows as the VarInt count says; a count of zero gives an empty list.
        for (int count = data.readVarInt(); count > 0; count--) shops.add(new ShopOption(data.readUUID(), data.readUtf()));
        return shops;
    }

    private static String emptyToNull(String value) {
        return value.isEmpty() ? null : value;
    }

    public BlockPos stationPos() {
        return stationPos;
    }

    public String displayName() {
        return displayName;
    }

    public boolean linked() {
        return linked;
    }

    public UUID currentShopId() {
        return currentShopId;
    }

    public List<ShopOption> shops() {
        return shops;
    }

    public String statusMessage() {
        return statusMessage;
    }

    /** The button id is the picked row of shops(); the screen reopens so the pick shows selected. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Refuses on the client copy (station is null), for anyone but the owner, and for ids
        // outside the list: with three shops only 0, 1 and 2 pass.
        if (station == null || !player.getUUID().equals(station.owner()) || id < 0 || id >= shops.size()) return false;
        station.setShopId(shops.get(id).id());
        // The shop is stored first, so the sync runs with the new pick already set.
        SelsaliaServerBridge.syncStationName(station);
        // Reopening sends a new snapshot in which currentShopId is the pick; linked, shops and
        // statusMessage are reused from this menu as they were.
        if (player instanceof ServerPlayer serverPlayer) open(serverPlayer, station, linked, shops, statusMessage);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
