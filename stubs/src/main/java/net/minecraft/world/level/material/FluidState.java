// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: no fluid, or water.
package net.minecraft.world.level.material;

public enum FluidState {
    EMPTY, WATER;

    public boolean m_76178_() {
        return this == EMPTY;
    }
}
