package app.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The icons of the app slots as PNG bytes, by slot id: a custom icon before the app's icon. */
public final class IconCache {
    /**
     * Both maps are concurrent, so reads and puts from different threads need no lock.
     * ConcurrentHashMap takes no null values.
     */
    private final Map<Integer, byte[]> icons = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> appIcons = new ConcurrentHashMap<>();

    public byte[] getIconBytes(int id) {
        byte[] custom = icons.get(id);
        // A custom icon wins over the app's icon; null when the slot has neither.
        return custom != null ? custom : appIcons.get(id);
    }

    /** Keeps the icon of the slot's app (its own, or the icon pack's), which shows without a custom icon. */
    public void putAppIcon(int id, byte[] bytes) {
        // Null removes the entry, since the map cannot hold null.
        if (bytes == null) appIcons.remove(id);
        else appIcons.put(id, bytes);
    }

    /** Keeps the slot's custom icon bytes; null drops them, so the slot shows the app's icon. */
    public void putIconBytes(int id, byte[] bytes) {
        if (bytes == null) icons.remove(id);
        else icons.put(id, bytes);
    }
}
