package app.launcher;

/** Stand-in for Google's datatransport Priority: how urgently events are uploaded. */
public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
