package app.launcher;

/** Stand-in for Firebase's event types, as EventCallback names them. */
public final class Events {
    /** An event published to subscribers. */
    public static class Event {
    }
}
