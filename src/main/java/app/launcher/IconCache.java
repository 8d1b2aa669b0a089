package app.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The icons of the app slots as PNG bytes, by slot id. */
public final class IconCache {
    private final Map<Integer, byte[]> icons = new ConcurrentHashMap<>();

    public byte[] getIconBytes(int id) {
        return icons.get(id);
    }
}
