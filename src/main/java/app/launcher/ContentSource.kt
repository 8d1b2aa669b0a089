package app.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Unit
import core.BillingManager
import dralalio.launcher.R
import dralalio.launcher.util.BRException

/**
 * The billing manager (reached as ContentSource, core.BillingManager, repository, billingManager,
 * purchaseManager): the Play billing connection, the local purchase records and the pro state
 * that the rest of the app reads. A user is pro only through a purchase that the backend verified.
 */
class ContentSource(
    @JvmField val context: Context,
    val billingClient: PlayBillingService,
    val authManager: AuthManager,
) : BillingManager, CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {

    val store = PurchaseStore(context)
    val purchaseVerifier = PurchaseVerifier(store, authManager, this)

    /** Told when the pro state changes. */
    val listeners: MutableList<BillingManager.Listener> = ArrayList()
    val purchaseListeners: MutableList<SubscriptionListener> = ArrayList()
    val pendingListeners: MutableList<RefreshListener> = ArrayList()

    private var lastState = state()

    init {
        billingClient.purchasesListener = { result, purchases -> onPurchasesUpdated(result, purchases) }
        // Stored records count only once the backend has checked them again.
        if (store.queryPurchases().isNotEmpty()) purchaseVerifier.verify()
    }

    class State(@JvmField val isPro: Boolean) {
        /** The features that need Pro, such as custom fonts, are on. */
        @JvmField
        val enabled: Boolean = isPro

        /** The toolbar offers its add button only with Pro. */
        @JvmField
        val showAddButton: Boolean = isPro
    }

    /** Told of the pro state when it changes (the toolbar page). */
    interface TickListener {
        fun onUpdate(change: ConfigChange)
    }

    val tickListeners: MutableList<TickListener> = ArrayList()

    /** Registers the listener for the pro state's changes. */
    fun setup(listener: TickListener) {
        tickListeners.add(listener)
    }

    /** The pro state, as the toolbar reads its options from it. */
    val config: State get() = state()

    interface Listener : BillingManager.Listener

    class SkuInfo(val sku: String, val legacySku: String, val monthlySku: String)

    class Cooldown(val expiresAt: Long)

    class Offer(val skuInfo: SkuInfo, val cooldown: Cooldown) {
        val skuValue: SkuEntry get() = SkuEntry(skuInfo.sku)
    }

    /** The product whose price the price lines show. */
    class SkuEntry(val value: String)

    interface SubscriptionListener {
        fun onSubscriptionChanged(status: SubscriptionStatus)
    }

    interface RefreshListener {
        fun onRefresh()
    }

    /** Routes its pro-only cards again when the pro state changes (the onboarding cards). */
    interface NotificationPromptAction {
        fun showPendingPrompts(state: State)
    }

    val promptActions: MutableList<NotificationPromptAction> = ArrayList()

    /** Registers the action; [now] also runs it at once with the current state. */
    fun showPrompt(action: NotificationPromptAction, now: Boolean) {
        promptActions.add(action)
        if (now) action.showPendingPrompts(state())
    }

    /** Pro: a verified purchase that is not pending and, for a subscription, not expired. */
    fun state(): State = State(store.queryPurchases().any { it.isValid(System.currentTimeMillis()) })

    val state: State get() = state()

    fun getSettings(): State = state()

    /** What a toggle dialog shows in place of its enable/disable pair while Pro is missing. */
    class ContentParts(@JvmField val source: ContentSource, @JvmField val title: CharSequence, @JvmField val message: CharSequence) {
        val text: CharSequence get() = message

        /** The upgrade button: opens the pro screen. */
        val onClick: (android.view.View) -> kotlin.Unit = { source.showUpgrade("pro_benefit", 4) }
    }

    fun getParts(animated: Boolean, mask: Int): ContentParts =
        ContentParts(this, context.getText(R.string.purchase_pro_required), context.getText(R.string.purchase_get_pro))

    val proUnlocked: Boolean get() = state().isPro

    /** Reads the pro state again and tells the listeners if it changed. */
    fun refresh(): State {
        val state = state()
        if (state.isPro != lastState.isPro) {
            lastState = state
            for (listener in listeners.toList()) listener.onBillingStateChanged(state)
            for (action in promptActions.toList()) action.showPendingPrompts(state)
            for (listener in tickListeners.toList()) listener.onUpdate(state)
        }
        for (listener in purchaseListeners.toList()) listener.onSubscriptionChanged(subscriptionStatus())
        for (listener in pendingListeners.toList()) listener.onRefresh()
        return state
    }

    /** [ended] says that a purchase flow has just ended, whatever its outcome. */
    fun subscriptionStatus(ended: Boolean = false): SubscriptionStatus {
        val now = System.currentTimeMillis()
        val subscriptions = store.queryPurchases().filter { it.expiryTime != 0L }
        val current = subscriptions.maxByOrNull { it.expiryTime }
        return SubscriptionStatus(
            hasSubscription = current != null && current.isValid(now),
            expired = current != null && current.expiryTime <= now,
            autoRenewing = current?.autoRenewing == true,
            pending = subscriptions.any { it.purchaseState and Purchase.PENDING != 0 },
            ended = ended,
        )
    }

    fun defaultSkuInfo(): SkuInfo = DEFAULT_SKUS

    fun defaultEntry(): SkuEntry = SkuEntry(DEFAULT_SKUS.sku)

    /** The running offer, whose product the price lines show ahead of the default one. */
    fun cachedEntry(): Offer? = monthlyOffer()

    private val prices = HashMap<String, SkuDetails>()

    /** Keeps the details (the price) that [owner] loaded for the price lines. */
    fun applyDetails(owner: PreferenceContext, details: SkuDetails, oldSku: String?) {
        prices[details.sku] = details
    }

    /** Writes the price of the product [sku] into [view] with the format [labelRes]; without a known price it stays. */
    fun updatePrices(view: android.view.View?, labelRes: Int, sku: String) {
        val price = prices[sku]?.price ?: return
        (view as? android.widget.TextView)?.text = context.getString(labelRes, price)
    }

    /** No offer is running unless one is configured; there is none here. */
    fun monthlyOffer(): Offer? = null

    /** Connects billing and signs in to the backend. */
    fun connect() {
        billingClient.connect()
        if (!authManager.isReady()) launch {
            authManager.reconnect()
            refresh()
        }
    }

    /** Subscriptions, and with [includeInApp] one-time products too, for the given ids. */
    suspend fun querySkus(skus: List<String?>, includeInApp: Boolean): List<SkuDetails> {
        val ids = skus.filterNotNull().distinct()
        val types = if (includeInApp) listOf(BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP)
        else listOf(BillingClient.SkuType.SUBS)
        return withContext(Dispatchers.IO) {
            types.flatMap { type ->
                val (result, details) = billingClient.querySkuDetails(type, ids)
                if (result.responseCode != BillingClient.BillingResponseCode.OK) throw BRException(result)
                details
            }
        }
    }

    /** Opens the billing flow; the outcome arrives in [onPurchasesUpdated]. */
    suspend fun purchase(activity: Activity, skuDetails: SkuDetails, oldSku: String?) {
        val result = billingClient.launchBillingFlow(activity, skuDetails, oldSku)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) throw BRException(result)
    }

    /** Syncs the local records with the purchases that billing holds, then reports the status. */
    fun queryPurchases(listener: SubscriptionListener) {
        launch {
            val purchases = withContext(Dispatchers.IO) {
                listOf(BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP).flatMap { billingClient.queryPurchases(it) }
            }
            record(purchases)
            listener.onSubscriptionChanged(subscriptionStatus())
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<com.android.billingclient.api.Purchase>?) {
        AppLog.log("purchases updated: ${result.responseCode}")
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) record(purchases)
        for (listener in purchaseListeners.toList()) listener.onSubscriptionChanged(subscriptionStatus(ended = true))
    }

    /** New purchases are stored as pending until the backend verifies them. */
    private fun record(purchases: List<com.android.billingclient.api.Purchase>) {
        val known = store.queryPurchases().map { it.purchaseToken }.toSet()
        val added = purchases.filter { it.purchaseToken !in known }
        for (p in added) store.add(Purchase(p.purchaseToken, p.skus.firstOrNull() ?: "", p.purchaseTime, Purchase.PENDING, 0L, p.isAutoRenewing))
        if (added.isNotEmpty() || store.queryPurchases().any { it.purchaseState and Purchase.PENDING != 0 }) {
            purchaseVerifier.verify()
        }
        refresh()
    }

    /** Opens the pro screen, as Ctrl+P and the upgrade buttons do. */
    fun showUpgrade(source: String?, origin: Int) {
        AppLog.log("showUpgrade from $source $origin")
        val intent = Intent().setClassName(context, "dralalio.launcher.purchase.ui.PurchaseProActivity")
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The time of the verified purchase that makes the user pro, or null. */
    fun proSince(): Long? = store.queryPurchases()
        .filter { it.isValid(System.currentTimeMillis()) }
        .minOfOrNull { it.purchaseTime }

    /** The toolbar's purchase commands (/pro0, /ignoreallpurchases, /refreshpurchases, /restorepurchases, /orders). */
    val scope: CoroutineScope get() = this

    /** A debug flag that /pro0 toggles; the pro state never reads it, it comes from verified purchases only. */
    var randomPurchase = false

    fun refresh(source: String?, origin: Int): State = refresh()

    /** Forgets the stored purchases: all of them, or with [invalidOnly] those that are neither valid nor pending. */
    suspend fun ignorePurchases(invalidOnly: Boolean) {
        val now = System.currentTimeMillis()
        store.removePurchases(store.queryPurchases().filter {
            !invalidOnly || !it.isValid(now) && it.purchaseState and Purchase.PENDING == 0
        })
        refresh()
    }

    /** Has the backend check the stored purchases again. */
    suspend fun refreshPurchases() {
        if (store.queryPurchases().isNotEmpty()) purchaseVerifier.verify()
        refresh()
    }

    /** Takes the purchases that billing holds into the local records. */
    suspend fun restorePurchases() = queryPurchases(object : SubscriptionListener {
        override fun onSubscriptionChanged(status: SubscriptionStatus) {}
    })

    /** Lists the stored purchases in a dialog. */
    suspend fun showOrders(activity: Activity) {
        val text = store.queryPurchases().joinToString("\n") {
            "${it.sku} ${java.text.DateFormat.getDateTimeInstance().format(java.util.Date(it.purchaseTime))} state ${it.purchaseState}"
        }.ifEmpty { "-" }
        val dialogs = KoinComponent.Companion.requireKoin(null).scopeRegistry.rootScope
            .get(dralalio.launcher.dialog.DialogManager::class, null, null) as dralalio.launcher.dialog.DialogManager
        dialogs.show(TextDialog(activity.getText(R.string.dialog_orders_title), text))
    }

    companion object {
        val DEFAULT_SKUS = SkuInfo("pro_yearly", "pro_legacy", "pro_monthly")
    }
}

/** A change of the pro state, as the billing manager's tick listeners get it. */
typealias ConfigChange = ContentSource.State
