/*
 * Adds each string once to the static HashSet in HashRegistryStore.entries, using the same steps
 * in both methods. Each call first casts registry to HashRegistryStore, so a null registry throws
 * NullPointerException and a registry of another type throws ClassCastException.
 */
package app.launcher;

import java.util.HashSet;
import java.util.Objects;

public class StringRegistry {
    public static RegistryStore registry = new HashRegistryStore();

    public static void register(String str) {
        Objects.requireNonNull((HashRegistryStore) registry);
        HashSet<String> entries = (HashSet) HashRegistryStore.entries;
        // Even without this check a second add of the same string would leave the set unchanged.
        if (!entries.contains(str)) {
            entries.add(str);
        }
    }

    public static void registerWithError(String str, Throwable error) {
        Objects.requireNonNull((HashRegistryStore) registry);
        HashSet<String> entries = (HashSet) HashRegistryStore.entries;
        if (!entries.contains(str)) {
            entries.add(str);
        }
    }
}
