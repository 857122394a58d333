// Stand-in for the Fabric loader: reads every fabric.mod.json on the classpath for mod ids and entrypoints;
// the game dir is the system property fabric.gameDir, else "run".
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        // Unlike the Fabric loader, which also counts java and fabricloader as loaded, this stub
        // adds only minecraft.
        return Path.of(System.getProperty("fabric.gameDir", "run")).resolve("config");
    }

    public boolean isModLoaded(String id) {
        return "minecraft".equals(id) || modIds().contains(id);
    }

    /** The ids of the mods on the classpath. */
    public List<String> modIds() {
        return mods.stream().map(mod -> mod.get("id").getAsString()).toList();
    }

    /** A new instance of each class that a mod lists under the entrypoint key, in classpath order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) {
                continue;
            }
            for (JsonElement className : all.getAsJsonArray(key)) {
                try {
                    // Fabric also takes {"value": ...} objects and Class::member entries; this
                    // stub takes class names only.
                    entrypoints.add(type.cast(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Could not create entrypoint " + className, exception);
                }
            }
        }
        return entrypoints;
    }
}
