// Stand-in for Minecraft's net.minecraft.world.level.Level: the side and the seeded random of a level.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public abstract class Level {
    public final RandomSource f_46441_;

    protected Level(long seed) {
        f_46441_ = new RandomSource(seed);
    }

    public boolean m_5776_() {
        return false;
    }
}
