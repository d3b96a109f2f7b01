// Stand-in for Minecraft's net.minecraft.world.level.StructureManager: the structures placed in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public void place(Structure structure, BoundingBox box) {
        starts.add(new StructureStart(structure, box));
    }

    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        // Scans all placed starts, where the game checks only starts referenced by the chunk at
        // pos.
        for (StructureStart start : starts) {
            if (start.structure() == structure && start.m_73601_().isInside(pos)) return start;
        }
        return StructureStart.INVALID;
    }
}
