package app.launcher;

/** Stand-in for libsu's main shell holder: the builder it starts shells with, and whether one is being started. */
public final class ShellSession {
    public static ShellProvider provider;
    public static boolean initializing;

    private ShellSession() {
    }
}
