/*
 * Base exception for server-connection failures that records whether the failure is recoverable.
 * Subclasses pass a defaults bit mask that can drop the cause and build the message from the cause
 * message.
 */
package dralalio.launcher.util;

import kotlin.jvm.internal.Intrinsics;

public class ServerConnectionException extends Exception {
    public final boolean isRecoverable;

    // Bit 2 of defaults drops the cause, bit 4 builds the message from the cause.
    public ServerConnectionException(boolean recoverable, Throwable cause, String message, int defaults) {
        // castCauseToNull is applied before messageFor reads the cause, so with bit 2 set the
        // built message always says "no cause message".
        super(messageFor(message, castCauseToNull(cause, defaults), defaults), castCauseToNull(cause, defaults));
        this.isRecoverable = recoverable;
    }

    private static Throwable castCauseToNull(Throwable cause, int defaults) {
        if ((defaults & 2) != 0) {
            return null;
        }
        return cause;
    }

    private static String messageFor(String message, Throwable cause, int defaults) {
        // With bit 4 set, the passed message is replaced; e.g. cause message "reset" gives "Server
        // connection exception: reset". Otherwise the passed message, possibly null, is used as
        // is.
        if ((defaults & 4) != 0) {
            String causeMessage;
            if (cause == null) {
                causeMessage = "no cause message";
            } else {
                String text = cause.getMessage();
                if (text == null) {
                    text = "no cause message";
                }
                causeMessage = text;
            }
            message = Intrinsics.stringPlus("Server connection exception: ", causeMessage);
        }
        return message;
    }
}
