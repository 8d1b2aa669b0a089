/*
 * Reports an HTTP response code the caller did not handle; only 404 is recoverable, and defaults 2
 * drops the cause.
 */
package dralalio.launcher.util;

import kotlin.jvm.internal.Intrinsics;

public final class HttpException extends ServerConnectionException {
    public final int responseCode;

    public HttpException(int responseCode) {
        super(responseCode == 404, null, Intrinsics.stringPlus("Unhandled HTTP response code: ", responseCode), 2);
        this.responseCode = responseCode;
    }
}
