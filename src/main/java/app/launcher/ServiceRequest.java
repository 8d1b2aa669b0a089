package app.launcher;

/**
 * The parameters handed to a definition when it creates its instance; no definition here takes any.
 */
public final class ServiceRequest {
}
