package dralalio.launcher.util;

/** The backend's token is invalid: wrong issuer, malformed, or its signature fails. */
public final class SIException extends Exception {
    /**
     * Keeps the message and the underlying cause.
     */
    public SIException(String message, Throwable cause) {
        super(message, cause);
    }
}
