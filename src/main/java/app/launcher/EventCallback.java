/*
 * Declares one callback, onEvent, that receives an Events.Event.
 */
package app.launcher;

public interface EventCallback {
    void onEvent(Events.Event event);
}
