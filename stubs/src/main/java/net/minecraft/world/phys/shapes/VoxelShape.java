// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: an empty or a full block shape.
package net.minecraft.world.phys.shapes;

public enum VoxelShape {
    EMPTY, BLOCK;

    public boolean m_83281_() {
        return this == EMPTY;
    }
}
