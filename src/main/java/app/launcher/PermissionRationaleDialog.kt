package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlin.Unit

/**
 * A card that a PromptProvider builds for the PromptRouter: a message, an icon and one button
 * whose tap runs onConfirm with the card and the tapped view.
 */
class PermissionRationaleDialog(
    @JvmField val host: Host,
    @JvmField val messageRes: Int = 0,
    @JvmField val message: CharSequence? = null,
    @JvmField val buttonText: Int = 0,
    @JvmField val title: CharSequence? = null,
    @JvmField val icon: Int = 0,
    @JvmField val iconDrawable: Drawable? = null,
    @JvmField val itemType: Int = 0,
    @JvmField val onConfirm: (PermissionRationaleDialog, View) -> Unit,
) : ListItem(null, itemType), KoinComponent {

    /**
     * The card's dependencies come from the container that requireKoin gives for it.
     */
    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

    /**
     * The card passes itself, so one onConfirm can serve many cards.
     */
    fun onButtonClick(view: View) = onConfirm(this, view)

    /** A tap on the card's row (the desktop page) is a tap on its button. */
    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) = onButtonClick(view)

    /** What the router hands a provider with each request: where its card shows. */
    class Host(
        @JvmField val router: PromptRouter,
        @JvmField val type: PromptType,
        @JvmField val provider: PromptProvider,
    ) {
        @JvmField
        val scope: CoroutineScope = router.scope

        /** The app's component, whose parts the cards' actions use. */
        @JvmField
        val owner: AppComponent = router.settings

        /** Asks the router again, which removes the card once its provider no longer shows it. */
        fun refresh() = router.requestPrompt(type, provider)
    }
}
