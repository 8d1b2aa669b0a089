/*
 * Unchecked exception for a switch that met an unexpected value; the message is rebuilt from the
 * stored value on each call, e.g. "switch default type error: case 5".
 */
package dralalio.launcher.util;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchCaseException extends RuntimeException {
    public final Object value;

    public SwitchCaseException(Object value) {
        this.value = value;
    }

    @Override
    public String getMessage() {
        return Intrinsics.stringPlus(
                "switch default type error: case ",
                this.value);
    }
}
