package app.launcher;

/** Stand-in for a Play Services measurement flags interface, the value that its holder class supplies. */
public interface Holder {
}
