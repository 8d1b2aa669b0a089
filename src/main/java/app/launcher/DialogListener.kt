package app.launcher

/** Follows the dialog that the dialog service shows; null when none is (ManagerBinding). */
fun interface DialogListener<T> {
    /**
     * Being a fun interface, the listener can be a Kotlin lambda.
     */
    fun onDialogChanged(dialog: T?)
}
