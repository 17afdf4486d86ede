// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The block goes at the clicked position, and only if it holds no state; Minecraft usually
        // places on the adjacent face.
        if (level.getBlockState(pos) != null) return InteractionResult.FAIL;
        ItemStack stack = context.getItemInHand();
        BlockState state = block.defaultBlockState();
        level.setBlock(pos, state, 3);
        updateCustomBlockEntityTag(pos, level, context.getPlayer(), stack, state);
        block.setPlacedBy(level, pos, state, context.getPlayer(), stack);
        stack.shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) { return false; }
}
