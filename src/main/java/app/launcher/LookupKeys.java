package app.launcher;

public class LookupKeys {
    public static Keys.Key primaryKey;
    public static Keys.Key shapeKeys;

    static {
        LookupKeys.primaryKey = Keys.Key.of(
                "a"
        );
        // Key names are used as they stand; their order is whatever Keys.Key.of keeps.
        LookupKeys.shapeKeys = Keys.Key.of(
                "fc",
                "sc",
                "sw",
                "t"
        );
    }
}
