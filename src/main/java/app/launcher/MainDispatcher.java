/*
 * Gives main-thread coroutine dispatchers a readable toString. A dispatcher that is the same
 * object as Dispatchers.Main, or as its immediate form, prints the public name. Any other instance
 * prints its class name and hex identity address.
 */
package app.launcher;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class MainDispatcher extends MainCoroutineDispatcher {
    /** Returns the public name of this dispatcher when it is the main one or its immediate form, else null. */
    public final String mainDispatcherName() {
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher main = Dispatchers.getMain();
        if (this == main) {
            return "Dispatchers.Main";
        }
        MainCoroutineDispatcher result = null;
        // A main dispatcher may not support an immediate form; the exception is swallowed, so the
        // check falls through to null instead of failing toString.
        try {
            result = main.getImmediate();
        } catch (UnsupportedOperationException e) {
        }
        if (this == result) {
            return "Dispatchers.Main.immediate";
        }
        return null;
    }

    public abstract MainDispatcher getImmediate();

    @Override
    public String toString() {
        String stringRepresentation = mainDispatcherName();
        // When no public name applies, the result looks like "HandlerContext@1a2b3c", with the
        // address in hex.
        return stringRepresentation == null
                ? getClass().getSimpleName() + "@" + DebugStringsKt.getHexAddress(this)
                : stringRepresentation;
    }
}
