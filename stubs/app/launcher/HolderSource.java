package app.launcher;

/** Stand-in for Play Services measurement's implementation of its flags interface Holder. */
public class HolderSource implements Holder {
}
