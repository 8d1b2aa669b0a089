package app.launcher

/** The custom content's button of a toggle dialog shown to a user without Pro: opens the upgrade screen. */
class ContentListener(private val parts: ContentSource.ContentParts) : (DialogContext, Any?) -> kotlin.Unit {
    override fun invoke(dialog: DialogContext, result: Any?) {
        parts.source.showUpgrade("toggle_dialog", 0)
    }
}
