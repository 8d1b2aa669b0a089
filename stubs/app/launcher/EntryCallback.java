package app.launcher;

/** Stand-in for Firebase's event under the name TaskRunnable gives it: it is an Events.Event. */
public class EntryCallback extends Events.Event {
}
