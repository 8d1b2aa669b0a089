package app.launcher;

import kotlin.jvm.functions.Function2;

/** Loads pictures from content uris (ImageLoader). */
public final class BitmapUtilsFactory extends AbstractArityFunction implements Function2 {
    public static final BitmapUtilsFactory instance = new BitmapUtilsFactory();

    public BitmapUtilsFactory() {
        // Arity 2: the container and the request.
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Both arguments are ignored; every request gets the same shared ImageLoader.
        return ImageLoader.INSTANCE;
    }
}
