package app.launcher

import android.content.Context
import android.content.Intent
import dralalio.launcher.R

/**
 * The billing manager: whether the user has bought Pro, as the billing service answers, the
 * listeners told when that changes, and the upgrade screen.
 */
class ContentSource(val context: Context) {

    interface Listener {
        fun onBillingStateChanged(state: State)
    }

    class State(val isPro: Boolean) {
        /** The features that need Pro, such as custom fonts, are on. */
        val enabled get() = isPro
    }

    val listeners = ArrayList<Listener>()
    private var state = State(BillingService.hasPro())

    fun state(): State = state

    /** What a toggle dialog shows in place of its enable/disable pair while Pro is missing. */
    class ContentParts(@JvmField val source: ContentSource, @JvmField val title: CharSequence, @JvmField val message: CharSequence)

    fun getParts(animated: Boolean, mask: Int): ContentParts =
        ContentParts(this, context.getText(R.string.purchase_pro_required), context.getText(R.string.purchase_get_pro))

    fun getSettings(): State = state

    /** Asks the billing service again and tells the listeners if the answer changed. */
    fun refresh(): State {
        val isPro = BillingService.hasPro()
        if (isPro != state.isPro) {
            state = State(isPro)
            for (l in ArrayList(listeners)) l.onBillingStateChanged(state)
        }
        return state
    }

    /** Opens the upgrade screen (source and origin say where from; the screen doesn't read them yet). */
    fun showUpgrade(source: String?, origin: Int) {
        context.startActivity(
            Intent().setClassName(context, "dralalio.launcher.purchase.ui.PurchaseProActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
