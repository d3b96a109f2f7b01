// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: a typed id.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
