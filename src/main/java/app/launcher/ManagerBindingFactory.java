package app.launcher;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.ui.UiHost;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** Binds the dialog service to the home screen's UiHost (ManagerBinding). */
public final class ManagerBindingFactory extends AbstractArityFunction implements Function2 {
    public static final ManagerBindingFactory instance = new ManagerBindingFactory();

    public ManagerBindingFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        return new ManagerBinding((DialogManager) c.resolve(Reflection.getOrCreateKotlinClass(DialogManager.class), null, null),
                (UiHost) c.resolve(Reflection.getOrCreateKotlinClass(UiHost.class), null, null));
    }
}
