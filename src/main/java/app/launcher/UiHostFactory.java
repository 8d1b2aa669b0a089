package app.launcher;

import dralalio.launcher.ui.UiHost;
import kotlin.jvm.functions.Function2;

/**
 * The home screen's shared view state (UiHost).
 */
public final class UiHostFactory extends AbstractArityFunction implements Function2 {
    public static final UiHostFactory instance = new UiHostFactory();

    public UiHostFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new UiHost on every call; the container and the request are not used.
        return new UiHost();
    }
}
