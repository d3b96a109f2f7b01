// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureStart: one placed structure and its box.
package net.minecraft.world.level.levelgen.structure;

public record StructureStart(Structure structure, BoundingBox box) {
    public static final StructureStart INVALID = new StructureStart(null, null);

    public boolean m_73603_() {
        return box != null;
    }

    public BoundingBox m_73601_() {
        return box;
    }
}
