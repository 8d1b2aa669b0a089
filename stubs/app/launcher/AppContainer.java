package app.launcher;

/**
 * Stand-in for a Play Services measurement flag-provider singleton, as LongValueProvider reaches
 * it; it gives the long flag of ConfigHolder.
 */
public final class AppContainer {
    public static final AppContainer context = new AppContainer();

    public ServiceLocator.Value getSettings() {
        return () -> ConfigHolder.value;
    }
}
