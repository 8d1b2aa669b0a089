package app.launcher;

import kotlin.jvm.functions.Function2;

/** The slots' icon thumbnails: the app's one IconCache. */
public final class ThumbnailCacheFactory extends AbstractArityFunction implements Function2 {
    public static final ThumbnailCacheFactory instance = new ThumbnailCacheFactory();

    public ThumbnailCacheFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Returns AppCache's shared cache whatever the container and request, never a new one.
        return AppCache.cache.get();
    }
}
