// Stand-in for Minecraft 1.21.1.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();
    private Language() {}

    public static synchronized Language getInstance() {
        if (instance != null) return instance;
        instance = new Language();
        try {
            // Reads only en_us for these namespaces; Minecraft loads the selected language.
            for (String ns : new String[] { "minecraft", "selsalia" }) {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> instance.table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return instance;
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
