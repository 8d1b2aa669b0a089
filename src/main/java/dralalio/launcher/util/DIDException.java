package dralalio.launcher.util;

/** The token's "did" claim is not the one of the backend key it is checked against. */
public final class DIDException extends Exception {
}
