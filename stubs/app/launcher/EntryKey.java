package app.launcher;

/**
 * Stand-in for Firebase's event handler under the name TaskRunnable gives it (the key of a
 * subscriber's entry): it is an EventCallback, and handle() delivers the event to its onEvent.
 */
public interface EntryKey extends EventCallback {
    default void handle(EntryCallback event) {
        onEvent(event);
    }
}
