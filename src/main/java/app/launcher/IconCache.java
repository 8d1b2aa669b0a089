package app.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The icons of the app slots as PNG bytes, by slot id. */
public final class IconCache {
    private final Map<Integer, byte[]> icons = new ConcurrentHashMap<>();

    public byte[] getIconBytes(int id) {
        return icons.get(id);
    }

    /** Keeps the slot's icon bytes; null drops them, so the slot shows the app's own icon. */
    public void putIconBytes(int id, byte[] bytes) {
        if (bytes == null) icons.remove(id);
        else icons.put(id, bytes);
    }
}
