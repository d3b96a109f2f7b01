// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerInteractEvent: a player right-clicking a block.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Unlike Forge, this is not a subclass of PlayerInteractEvent and has no hand, face or
 * cancellation.
 */
public class PlayerInteractEvent {
    public static class RightClickBlock {
        private final Player player;
        private final BlockPos pos;

        public RightClickBlock(Player player, BlockPos pos) {
            this.player = player;
            this.pos = pos;
        }

        public Level getLevel() {
            return player.m_9236_();
        }

        public BlockPos getPos() {
            return pos;
        }
    }
}
