/*
 * Signals an unusable server reply as a non-recoverable ServerConnectionException, keeping its own
 * defaults bit mask for callers that pass optional arguments.
 */
package dralalio.launcher.util;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidServerResponse extends ServerConnectionException {
    public InvalidServerResponse() {
        // Defaults 3 sets both bits, so the cause becomes null; the two-argument constructor then
        // hands null to the superclass with defaults 4, giving "Server connection exception: no
        // cause message".
        this(null, null, 3);
    }

    public InvalidServerResponse(Throwable cause, String message) {
        // Bit 2 of 4 is clear, so the cause is kept, and bit 4 makes the superclass build the
        // message from it.
        super(false, cause, null, 4);
    }

    // Bit 1 of defaults drops the cause, bit 2 builds the message from the cause.
    public InvalidServerResponse(Throwable cause, String message, int defaults) {
        this(castCauseToNull(cause, defaults),
                handleCauseForMessage(castCauseToNull(cause, defaults), defaults));
    }

    private static Throwable castCauseToNull(Throwable cause, int defaults) {
        if ((defaults & 1) != 0) {
            return null;
        }
        return cause;
    }

    private static String handleCauseForMessage(Throwable cause, int defaults) {
        String result = null;
        // Example: a cause with message "bad json" yields "Invalid server response: bad json"; a
        // null cause or a null message falls back to "no cause message".
        if ((defaults & 2) != 0) {
            String causeMessage;
            if (cause == null) {
                causeMessage = "no cause message";
            } else {
                String message = cause.getMessage();
                if (message == null) {
                    message = "no cause message";
                }
                causeMessage = message;
            }
            result = Intrinsics.stringPlus("Invalid server response: ", causeMessage);
        }
        return result;
    }
}
