/*
 * Singleton coroutine context element that serves as its own key and carries no data, so it can be
 * added to a context and found there with get(INSTANCE).
 */
package app.launcher;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyConsentContext implements CoroutineContext.Element, CoroutineContext.Key<EmptyConsentContext> {
    public static final EmptyConsentContext INSTANCE = new EmptyConsentContext();

    @Override
    public CoroutineContext.Key<?> getKey() {
        return this;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        // Folding visits only this element, applying the operation once to initial and itself.
        return operation.invoke(initial, this);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        // Removing its own key leaves an empty context; any other key leaves this element
        // unchanged.
        return Intrinsics.areEqual(getKey(), key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
