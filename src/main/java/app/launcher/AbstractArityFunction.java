package app.launcher;

import java.io.Serializable;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

/**
 * Base for function objects that report a fixed arity.
 */
public abstract class AbstractArityFunction<R> implements FunctionBase<R>, Serializable {
    public final int arity;

    /**
     * arity is the number of arguments invoke expects; it is stored as given and never checked.
     */
    public AbstractArityFunction(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        // The text comes from Reflection and is not built from the fields.
        return Reflection.renderLambdaToString(this);
    }
}
