// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item.component;

import net.minecraft.resources.ResourceLocation;

public record SeededContainerLoot(ResourceLocation lootTable, long seed) {}
