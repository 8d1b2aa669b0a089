package app.launcher;

/** Stand-in for Play Services measurement's flag definitions that the time suppliers name. */
public final class Flags {
    public static final Flag<Long> clockFlag = new Flag<Long>() {
    };
    public static final Flag<Long> longFlag = new Flag<Long>() {
    };
}
