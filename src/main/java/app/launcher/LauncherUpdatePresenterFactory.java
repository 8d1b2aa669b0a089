package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The update prompts for the component (LauncherUpdatePresenter). */
public final class LauncherUpdatePresenterFactory extends AbstractArityFunction implements Function2 {
    public static final LauncherUpdatePresenterFactory instance = new LauncherUpdatePresenterFactory();

    public LauncherUpdatePresenterFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return new LauncherUpdatePresenter((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}
