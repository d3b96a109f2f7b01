// Stand-in for Minecraft's net.minecraft.nbt.Tag: a value of saved data.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
}
