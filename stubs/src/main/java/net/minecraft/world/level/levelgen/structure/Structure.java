// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: a structure type, known by its registry id.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
