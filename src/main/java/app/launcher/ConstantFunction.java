/*
 * Two-argument function that ignores both arguments and returns the value fixed at construction,
 * which may be null.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;

public final class ConstantFunction extends AbstractArityFunction implements Function2 {
    public final Object value;

    public ConstantFunction(Object value) {
        super(2);
        this.value = value;
    }

    @Override
    public Object invoke(Object container, Object request) {
        return this.value;
    }
}
