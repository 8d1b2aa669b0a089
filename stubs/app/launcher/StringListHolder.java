package app.launcher;

import java.util.List;

/**
 * Stand-in for protobuf's unmodifiable lazy string list, whose wrapped list the library keeps
 * private; its iterators reach the list under two names.
 */
public class StringListHolder {
    public final List<String> list;
    public final List<String> items;

    public StringListHolder(List<String> list) {
        this.list = list;
        this.items = list;
    }
}
