package app.launcher;

public abstract class CancelHandler extends HandlerBase implements Callback<Throwable, Unit> {
    /**
     * Called with the Throwable that caused the cancellation.
     */
    public abstract void onCancelled(Throwable cause);
}
