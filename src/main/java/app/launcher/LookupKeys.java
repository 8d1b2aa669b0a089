package app.launcher;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class LookupKeys {
    public static JsonReader.Options primaryKey;
    public static JsonReader.Options shapeKeys;

    static {
        LookupKeys.primaryKey = JsonReader.Options.of(
                "a"
        );
        // Key names are used as they stand; their order is whatever JsonReader.Options.of keeps.
        LookupKeys.shapeKeys = JsonReader.Options.of(
                "fc",
                "sc",
                "sw",
                "t"
        );
    }
}
