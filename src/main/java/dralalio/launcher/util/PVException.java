/*
 * Carries a numeric error code and ErrorDetails, with a message that joins the code and the cause
 * message. At construction it records whether the code is 0 and whether it belongs to a fixed set
 * of recoverable codes.
 */
package dralalio.launcher.util;

import app.launcher.ErrorDetails;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class PVException extends Exception {
    public final int errorCode;
    public final ErrorDetails details;

    public final boolean isSuccess;
    public final boolean isRecoverable;

    public PVException(int errorCode, ErrorDetails details, Throwable cause) {
        super(messageFor(errorCode, cause), cause);
        this.errorCode = errorCode;
        this.details = details;
        // Codes 7, 4, 2, 3, 9 and 10 are recoverable; any other value, including 0, is not.
        this.isRecoverable = ArraysKt.contains(new Integer[]{7, 4, 2, 3, 9, 10}, errorCode);
        this.isSuccess = errorCode == 0;
    }

    private static String messageFor(int code, Throwable cause) {
        String suffix = null;
        if (cause != null) {
            String msg = cause.getMessage();
            if (msg != null) {
                suffix = Intrinsics.stringPlus(": ", msg);
            }
        }
        if (suffix == null) {
            suffix = ": No message attached.";
        }
        // Example: code 4 with a cause message "timeout" gives "Error code 4: timeout"; with no
        // cause, or a null message, it gives "Error code 4: No message attached."
        return new StringBuilder()
                .append("Error code ")
                .append(code)
                .append(suffix)
                .toString();
    }
}
