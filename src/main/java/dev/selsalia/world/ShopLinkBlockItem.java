package dev.selsalia.world;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A configured Shop Link carries its shop in CUSTOM_DATA and hands it to the block it places.
 */
public class ShopLinkBlockItem extends BlockItem {
    public ShopLinkBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    public static void setShop(ItemStack stack, UUID shopId, String shopName) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putUUID("ShopId", shopId);
        tag.putString("ShopName", shopName);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.hasUUID("ShopId") || !(level.getBlockEntity(pos) instanceof ShopLinkBlockEntity link)) return false;
        link.setShopId(tag.getUUID("ShopId"));
        return true;
    }
}
