package com.google.android.gms.internal.measurement;

import java.util.function.Supplier;

/** Stand-in for Play Services measurement's shaded Suppliers.ofInstance (obfuscated in the library): always gives its value. */
public class aJLFBLWggT9fhCVHuvghtvNJyX<T> implements Supplier<T> {
    public final T instance;

    public aJLFBLWggT9fhCVHuvghtvNJyX(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
