package dralalio.launcher.dialog

/**
 * Why an alert dialog closed, as its dismiss callback receives it: one of its buttons, or a
 * cancel (a tap beside it, or the dialog replaced or dismissed by the app).
 */
enum class DismissReason(val result: DialogResult) {
    POSITIVE(DialogResult.POSITIVE),
    NEGATIVE(DialogResult.NEGATIVE),
    NEUTRAL(DialogResult.NEUTRAL),
    /**
     * A cancel maps to NEUTRAL; only the reason, not the result, tells it apart from the neutral
     * button.
     */
    CANCELED(DialogResult.NEUTRAL)
}
