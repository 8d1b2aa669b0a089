package app.launcher

/**
 * A dialog on screen in a host (DialogHost.presenter).
 */
interface DialogBinding<DM : BaseDialog> {
    /**
     * Closes the dialog. When it is still the one that the dialog service shows, the service
     * drops it and shows the next pending one. reason goes to the dialog's dismiss callback.
     */
    fun detach(reason: Any?)

    /** Removes the views as the host goes away; the dialog service keeps the dialog. */
    fun destroyDialog()
}
