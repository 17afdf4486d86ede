/*
 * Keeps a station's two nine-slot item buffers (export and import) together with its owner,
 * display name and shop id, and saves all of them in the block entity's NBT. serverTick acts only
 * every 100 game ticks, and only once both owner and shop are set. It then hands the station to
 * SelsaliaServerBridge to export stock, import deliveries or both, as the block's role allows.
 * Automation sees one 18-slot view that accepts items only into export slots and gives items only
 * out of import slots. Each setter and each slot change calls setChanged, so the chunk gets saved.
 */
package dev.selsalia.world;

import dev.selsalia.bridge.SelsaliaServerBridge;
import dev.selsalia.registry.SelsaliaBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class TransferStationBlockEntity extends BlockEntity {
    /**
     * Size of each buffer; the automation view shows twice this many slots, 18.
     */
    private static final int SLOTS = 9;
    /** Export and import both run once every this many ticks. */
    private static final int TRANSFER_INTERVAL = 100;

    /**
     * Both buffers are Slots, so any change to their contents marks this block entity for saving.
     */
    private final ItemStackHandler exportItems = new Slots();
    private final ItemStackHandler importItems = new Slots();
    /**
     * Holds no items itself; it maps its 18 indices onto the two buffers and applies the role
     * checks.
     */
    private final IItemHandler automation = new AutomationHandler();
    /**
     * All three are null until set or loaded; serverTick skips a station whose owner or shopId is
     * still null, while displayName may stay null.
     */
    private UUID owner;
    private String displayName;
    private UUID shopId;

    public TransferStationBlockEntity(BlockPos pos, BlockState state) {
        super(SelsaliaBlocks.TRANSFER_STATION_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TransferStationBlockEntity station) {
        // Goes on only when game time is a multiple of 100: at 200 and 300 it runs, at 250 it
        // returns. A client level also returns here.
        if (level.getGameTime() % TRANSFER_INTERVAL != 0 || station.owner == null || station.shopId == null
                || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // A COMBINED station runs both calls in the same tick, export first.
        if (station.role().exports()) SelsaliaServerBridge.exportStock(station, serverLevel);
        if (station.role().imports()) SelsaliaServerBridge.importDeliveries(station, serverLevel);
    }

    public TransferStationRole role() {
        // The role lives on the block, not in this entity, so it is never saved in NBT; the cast
        // throws if the state's block is not a TransferStationBlock.
        return ((TransferStationBlock) getBlockState().getBlock()).role();
    }

    public UUID owner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public String displayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        setChanged();
    }

    public UUID shopId() {
        return shopId;
    }

    public void setShopId(UUID shopId) {
        this.shopId = shopId;
        setChanged();
    }

    public ItemStackHandler exportItems() {
        return exportItems;
    }

    public ItemStackHandler importItems() {
        return importItems;
    }

    public IItemHandler automationHandler() {
        return automation;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Null fields are left out of the tag; loadAdditional reads a missing key back as null.
        if (owner != null) tag.putUUID("Owner", owner);
        if (displayName != null) tag.putString("Name", displayName);
        if (shopId != null) tag.putUUID("Shop", shopId);
        // Both buffers are written every time, empty slots included.
        tag.put("ExportItems", exportItems.serializeNBT(registries));
        tag.put("ImportItems", importItems.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key clears the field instead of keeping the previous value.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        displayName = tag.contains("Name") ? tag.getString("Name") : null;
        shopId = tag.hasUUID("Shop") ? tag.getUUID("Shop") : null;
        // For a missing buffer tag getCompound yields an empty compound, so the buffer keeps its
        // size and ends up with no stacks.
        exportItems.deserializeNBT(registries, tag.getCompound("ExportItems"));
        importItems.deserializeNBT(registries, tag.getCompound("ImportItems"));
    }

    /**
     * ItemStackHandler calls onContentsChanged after slot contents change, including changes made
     * through AutomationHandler, which only delegates to these buffers.
     */
    private final class Slots extends ItemStackHandler {
        private Slots() {
            super(SLOTS);
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    }

    /** Slots 0 to 8 are the export slots, 9 to 17 the import slots; the role limits both ways. */
    private final class AutomationHandler implements IItemHandler {
        @Override
        public int getSlots() {
            return SLOTS * 2;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            // Indices 9 to 17 shift down by nine, so index 12 reads import slot 3; reading ignores
            // the role, so both buffers stay visible.
            return slot < SLOTS ? exportItems.getStackInSlot(slot) : importItems.getStackInSlot(slot - SLOTS);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // The index passes through unchanged because export slots are indices 0 to 8; a
            // rejected stack comes back whole, meaning nothing was taken.
            return isItemValid(slot, stack) ? exportItems.insertItem(slot, stack, simulate) : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Index 12 on an IMPORT or COMBINED station takes from import slot 3; every other case
            // returns EMPTY, so export stock cannot be pulled out from outside.
            return slot >= SLOTS && role().imports() ? importItems.extractItem(slot - SLOTS, amount, simulate) : ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Every index reports the limit of export slot 0; both buffers are Slots built the
            // same way, so the value fits the import side too.
            return exportItems.getSlotLimit(0);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // An IMPORT station refuses every insertion, and import indices refuse on every role.
            return slot < SLOTS && role().exports();
        }
    }
}
