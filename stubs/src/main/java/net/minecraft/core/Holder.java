// Stand-in for Minecraft's net.minecraft.core.Holder: a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    record Reference<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }
    }
}
