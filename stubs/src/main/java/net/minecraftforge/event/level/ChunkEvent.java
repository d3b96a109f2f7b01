// Stand-in for Forge's net.minecraftforge.event.level.ChunkEvent: posted when a level loads a chunk.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkEvent {
    /**
     * Unlike Forge, Load does not extend ChunkEvent.
     */
    public static class Load {
        private final Level level;
        private final ChunkAccess chunk;

        public Load(Level level, ChunkAccess chunk) {
            this.level = level;
            this.chunk = chunk;
        }

        public Level getLevel() {
            return level;
        }

        public ChunkAccess getChunk() {
            return chunk;
        }
    }
}
