package dev.selsalia.world;

import dev.selsalia.client.ClientShopLink;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ShopLinkBlock extends Block implements EntityBlock {
    public ShopLinkBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShopLinkBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The shop page opens on the client, which has the shop from the block entity's update tag.
        if (!level.isClientSide()) return InteractionResult.CONSUME;
        if (level.getBlockEntity(pos) instanceof ShopLinkBlockEntity link && link.shopId() != null) {
            ClientShopLink.open(link.shopId());
        } else {
            player.displayClientMessage(Component.translatable("message.selsalia.shop_link.unconfigured"), true);
        }
        return InteractionResult.SUCCESS;
    }
}
