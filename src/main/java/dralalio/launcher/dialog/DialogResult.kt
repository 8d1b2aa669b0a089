package dralalio.launcher.dialog

/**
 * The button that closed an alert dialog, as awaitDialog returns it.
 */
enum class DialogResult {
    /**
     * DismissReason.CANCELED also maps to NEUTRAL, so a cancel reads as NEUTRAL here.
     */
    POSITIVE, NEGATIVE, NEUTRAL
}
