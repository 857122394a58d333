// Stand-in for Minecraft's Identifier (namespace:path), written for the Ore Veines+ host; not the game's code.
package net.minecraft.resources;

public final class Identifier {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses {@code ns:path} or {@code path} (namespace {@code minecraft}); null when a character is not allowed. */
    public static Identifier tryParse(String value) {
        int separator = value.indexOf(':');
        // A leading colon gives an empty namespace here; Minecraft reads it as minecraft.
        String namespace = separator < 0 ? "minecraft" : value.substring(0, separator);
        String path = value.substring(separator + 1);
        if (!namespace.chars().allMatch(c -> isAllowed(c, false)) || !path.chars().allMatch(c -> isAllowed(c, true))) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    private static boolean isAllowed(int c, boolean slashAllowed) {
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || (slashAllowed && c == '/');
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
