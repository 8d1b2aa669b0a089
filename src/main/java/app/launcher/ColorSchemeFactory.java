package app.launcher;

import kotlin.jvm.functions.Function2;

/** Colours that stay readable on a background (ContrastHelper). */
public final class ColorSchemeFactory extends AbstractArityFunction implements Function2 {
    public static final ColorSchemeFactory instance = new ColorSchemeFactory();

    public ColorSchemeFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return ContrastHelper.INSTANCE;
    }
}
