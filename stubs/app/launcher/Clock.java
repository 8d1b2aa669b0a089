package app.launcher;

/** Stand-in for Google's datatransport Clock: the current time in milliseconds. */
public interface Clock {
    long now();
}
