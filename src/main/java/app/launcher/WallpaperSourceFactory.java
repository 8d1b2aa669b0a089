package app.launcher;

import kotlin.jvm.functions.Function2;

/** Where wallpaper artwork is read from (WallpaperUris). */
public final class WallpaperSourceFactory extends AbstractArityFunction implements Function2 {
    public static final WallpaperSourceFactory instance = new WallpaperSourceFactory();

    public WallpaperSourceFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Always the same WallpaperUris object; the container and the request are not used.
        return WallpaperUris.INSTANCE;
    }
}
