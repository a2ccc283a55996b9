// Stand-in for FML's ModConfig.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only type and spec, whereas FML's ModConfig also carries its file name and owning mod.
 */
public record ModConfig(Type type, ModConfigSpec spec) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }
}
