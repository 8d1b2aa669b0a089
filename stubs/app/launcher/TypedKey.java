package app.launcher;

/** Stand-in for Play Services measurement's typed flag key, as the flag suppliers name it. */
public interface TypedKey<T> extends Setting<T> {
}
