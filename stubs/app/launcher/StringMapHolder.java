package app.launcher;

import java.util.Map;

/** Stand-in for protobuf's map field holder, whose map the library keeps private. */
public class StringMapHolder {
    public final Map<String, ?> map;

    public StringMapHolder(Map<String, ?> map) {
        this.map = map;
    }
}
