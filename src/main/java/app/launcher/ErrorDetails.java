package app.launcher;

/**
 * Details of an error that the backend sends with a purchase verification failure.
 */
public final class ErrorDetails {
}
