/*
 * Receives the outcome of a consent prompt: an error, a dismissal or a selection.
 */
package app.launcher;

public interface ConsentCallback {
    void onError(ConsentError error);

    void onDismissed();

    void onSelected(ConsentChoice choice);
}
