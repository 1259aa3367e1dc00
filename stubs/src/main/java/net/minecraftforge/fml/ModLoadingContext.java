// Stand-in for Forge's ModLoadingContext: loads a registered config spec from the game's config folder.
package net.minecraftforge.fml;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /** The game directory; the launcher sets it before it constructs the mod. */
    public static Path gameDir = Path.of("");
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        spec.load(gameDir.resolve("config").resolve(fileName));
    }
}
