package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** Builds the billing manager, the container's ContentSource singleton. */
public final class ContentSourceFactory extends AbstractArityFunction implements Function2 {
    public static final ContentSourceFactory instance = new ContentSourceFactory();

    public ContentSourceFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        Context context = (Context) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        AuthManager authManager = new AuthManager(context);
        // The backend isn't on this host: its stand-in serves the configured address here.
        BackendStandIn.serve(authManager.getBaseUrl());
        return new ContentSource(context, new PlayBillingService(context), authManager);
    }
}
