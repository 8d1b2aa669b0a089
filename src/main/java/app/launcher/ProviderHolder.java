/*
 * Shares one instance that supplies a ProvidedValue. Each get forwards to a supplier built once in
 * the constructor by passing a wrapped new ValueInitializer to Providers.memoize.
 */
package app.launcher;

import java.util.function.Supplier;

public final class ProviderHolder implements Supplier <ProvidedValue>
{

    public static final ProviderHolder instance = new ProviderHolder ();

    public final Supplier <ProvidedValue> delegate;

    public ProviderHolder ()
    {

        ValueInitializer initializer = new ValueInitializer ();

        delegate = Providers.memoize (new com.google.android.gms.internal.measurement.aJLFBLWggT9fhCVHuvghtvNJyX<> (initializer));

    }

    @Override
    public final ProvidedValue get ()
    {
        return delegate.get ();
    }

}
