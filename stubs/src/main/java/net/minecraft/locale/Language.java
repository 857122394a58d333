// Stand-in for Minecraft's language: reads assets/<id>/lang/en_us.json of minecraft and of every mod on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;

public final class Language {
    private static Map<String, String> translations;

    private Language() {
    }

    /** The English text of a key with each %s filled from the arguments in turn; the key itself when unknown. */
    public static String format(String key, Object... args) {
        String text = translations().getOrDefault(key, key);
        StringBuilder result = new StringBuilder();
        int argument = 0;
        int from = 0;
        // Only plain %s is filled; positional forms such as %1$s and the %% escape stay as
        // written, unlike the game.
        for (int at = text.indexOf("%s"); at >= 0 && argument < args.length; at = text.indexOf("%s", from)) {
            Object value = args[argument++];
            result.append(text, from, at).append(value instanceof Component component ? component.getString() : String.valueOf(value));
            from = at + 2;
        }
        return result.append(text.substring(from)).toString();
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            // Only en_us files are read here, whatever language is chosen.
            List<String> namespaces = new ArrayList<>(FabricLoader.getInstance().modIds());
            namespaces.add(0, "minecraft");
            for (String namespace : namespaces) {
                InputStream stream = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
                if (stream == null) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        return translations;
    }
}
