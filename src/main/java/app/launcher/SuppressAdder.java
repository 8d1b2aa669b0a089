package app.launcher;

public final class SuppressAdder extends FontCallback {
    public SuppressAdder() {
        super(3);
    }

    /**
     * Throwable.addSuppressed throws for a null argument and for an exception suppressing itself.
     */
    @Override
    public final void addSuppressed(Throwable exception, Throwable suppressed) {
        exception.addSuppressed(suppressed);
    }
}
