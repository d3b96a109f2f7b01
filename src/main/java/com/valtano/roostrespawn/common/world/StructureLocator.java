/*
 * Scans the structure registry for entries in the bookofdragons namespace and reports the first
 * whose structure start covers a given position. The report holds the bounding-box centre, the
 * registry path and a coarse archetype label built from that path. Any structure in that namespace
 * can match, not only the roost id listed in ModConstants.
 */
package com.valtano.roostrespawn.common.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public final class StructureLocator {

    private StructureLocator() {}

    /**
     * Info about a BoD structure near a position.
     */
    public record StructureInfo(BlockPos center, String archetype, String structurePath) {}

    /**
     * Checks substrings in a fixed order, so the first keyword wins: a path such as "cliff_cave"
     * maps to "cliff". A path with none of the keywords falls back to "cave", and null returns
     * null.
     */
    private static String normalizeArchetype(String structurePath) {
        if (structurePath == null) return null;
        String p = structurePath.toLowerCase();

        if (p.contains("cliff")) return "cliff";
        if (p.contains("cave")) return "cave";
        if (p.contains("glade")) return "glade";
        if (p.contains("wetland")) return "wetland";
        if (p.contains("barrens") || p.contains("barren")) return "barrens";

        // Fallback: treat unknown as generic cave-like.
        return "cave";
    }

    /**
     * Finds ANY Book of Dragons structure under this position.
     */
    public static StructureInfo findAnyBoDStructureAt(ServerLevel level, BlockPos pos) {
        Registry<Structure> structureRegistry = level.m_9598_().m_175515_(Registries.f_256944_);

        // A one-element array lets the lambda record a result. forEach can't break, so later
        // iterations return early once it is set, and registry order decides which structure wins
        // where several overlap.
        final StructureInfo[] found = new StructureInfo[1];

        structureRegistry.m_203611_().forEach(holder -> {
            if (found[0] != null) return;

            Structure structure = holder.m_203334_();
            ResourceLocation key = structureRegistry.m_7981_(structure);
            if (key == null) return;
            if (!"bookofdragons".equals(key.m_135827_())) return;

            StructureStart start = level.m_215010_().m_220494_(pos, structure);
            // Starts that fail the validity check are skipped like missing ones.
            if (start == null || !start.m_73603_()) return;

            BoundingBox box = start.m_73601_();
            if (box == null) return;

            // Integer division truncates toward zero: x from 10 to 25 gives 17, and x from -25 to
            // -10 gives -17.
            int cx = (box.m_162395_() + box.m_162399_()) / 2;
            int cy = (box.m_162396_() + box.m_162400_()) / 2;
            int cz = (box.m_162398_() + box.m_162401_()) / 2;
            BlockPos center = new BlockPos(cx, cy, cz);

            String structurePath = key.m_135815_();
            String archetypeKey = normalizeArchetype(structurePath);

            found[0] = new StructureInfo(center, archetypeKey, structurePath);
        });

        return found[0];
    }
}
