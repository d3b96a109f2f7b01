// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block's collision shape and fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(VoxelShape shape, FluidState fluid) {
    public static final BlockState AIR = new BlockState(VoxelShape.EMPTY, FluidState.EMPTY);
    public static final BlockState STONE = new BlockState(VoxelShape.BLOCK, FluidState.EMPTY);
    public static final BlockState WATER = new BlockState(VoxelShape.EMPTY, FluidState.WATER);

    /**
     * Level and position are ignored, which Minecraft's blocks may use for their shape.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return shape;
    }
}
