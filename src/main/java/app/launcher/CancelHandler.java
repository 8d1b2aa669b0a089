/*
 * Kotlin Function1 handler base whose subclasses receive the cancellation cause in onCancelled.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public abstract class CancelHandler extends HandlerBase implements Function1<Throwable, Unit> {
    public abstract void onCancelled(Throwable cause);
}
