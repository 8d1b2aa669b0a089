package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The billing manager (ContentSource).
 */
public final class ContentSourceFactory extends AbstractArityFunction implements Function2 {
    public static final ContentSourceFactory instance = new ContentSourceFactory();

    public ContentSourceFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return new ContentSource((Context) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
