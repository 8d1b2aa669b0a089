/*
 * Compares three kinds of values, chosen by the kind field: LauncherItems by key id, SortEntries
 * entries by label, and Files by name in reverse. The shared constants cover kinds 0, 1 and 2. The
 * elements must have the type that the kind expects, or the casts throw ClassCastException.
 */
package app.launcher;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public static final SortComparator ORDER_BY_FILE_NAME = new SortComparator(2);
    public static final SortComparator ORDER_BY_INDEX = new SortComparator(0);
    public static final SortComparator ORDER_BY_NAME = new SortComparator(1);
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                LauncherItem launcherItem = (LauncherItem) first;
                LauncherItem launcherItem2 = (LauncherItem) second;
                return launcherItem.key.id - launcherItem2.key.id;
            case 1:
                return ((SortEntries.Entry) first).getLabel().compareTo(((SortEntries.Entry) second).getLabel());
            // Any kind other than 0 or 1 ends up here; given "a.txt" and "b.txt", "b.txt" sorts
            // first.
            default:
                File file = (File) first;
                File file2 = (File) second;
                // Descending by file name.
                return file2.getName().compareTo(file.getName());
        }
    }
}
