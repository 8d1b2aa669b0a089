/*
 * Drives a purchase screen by turning billing readiness, purchase verification, subscription
 * status and remote config flags into one PurchaseState, which is pushed to the view on each
 * subscription change or refresh. A purchase needs SKU details, which loadSkuDetails puts into
 * skuDetailsMap. selectPlan then runs a server SKU check on the IO dispatcher, waits for the view
 * to report billing ready and starts the purchase. Connection failures reconnect and call
 * selectPlan again through selectedSku, and a finished load also calls selectPlan again. The
 * buying, isLoading and inCooldown flags are shared by these coroutines and decide which state is
 * shown.
 */
package dralalio.launcher.purchase

import android.widget.Toast
import app.launcher.AppComponent
import app.launcher.AppLog
import app.launcher.BillingHelper
import app.launcher.ContentSource
import kotlinx.coroutines.Dispatchers
import app.launcher.PreferenceContext
import app.launcher.SubscriptionStatus
import app.launcher.ErrorToaster as ToastPresenter
import app.launcher.ToggleDialog
import app.launcher.scopeOf
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.CheckSkuRequest
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.util.BRException
import dralalio.launcher.util.ServerConnectionException
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchasePresenter(
    private val host: AppComponent,
    private val view: PurchaseView,
    private val activity: PreferenceContext,
) : ContentSource.SubscriptionListener, ContentSource.RefreshListener {

    val repository = host.repository
    private val authManager = host.authManager
    private val remoteConfig = host.remoteConfig
    private val defaultSku = repository.defaultSkuInfo()
    /**
     * Null when there is no monthly offer, in which case the plan selectors fall back to
     * defaultSku.
     */
    private val monthlySkuInfo = repository.monthlyOffer()?.skuInfo

    /**
     * Set from outside; it gives VIEW_ALL_PLANS only when none of the earlier branches in
     * updateState match.
     */
    var viewAllPlans = false
    private var isLoading = false
    private var skuDetailsLoaded = false
    private var buying = false
    /**
     * Holds the last requested SKU so that the reconnect paths and a finished SKU load can retry
     * that selection.
     */
    private var selectedSku: String? = null
    private var inCooldown = false
    /**
     * Only one load job is kept: each new load cancels the previous one before starting.
     */
    private var loadSkusJob: Job? = null
    /**
     * Keyed by each SkuDetails' own sku string; loadSkuDetails fills it and selectPlan reads it.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    init {
        // Purchases wait while the offer's cooldown runs; e.g. expiresAt 5000 ms ahead blocks them
        // for about 5 s. With no monthly offer there is no cooldown.
        repository.monthlyOffer()?.let { offer ->
            val remaining = offer.cooldown.expiresAt - System.currentTimeMillis()
            // A past expiry gives a zero or negative remainder: no cooldown.
            if (remaining > 0) {
                inCooldown = true
                scopeOf(activity).launch {
                    delay(remaining)
                    inCooldown = false
                }
            }
        }
    }

    override fun onSubscriptionChanged(status: SubscriptionStatus) {
        // An ended subscription clears buying, so the screen can leave the BUYING state.
        if (status.ended) buying = false
        updateState()
    }

    override fun onRefresh() {
        updateState()
    }

    fun updateState() {
        // The first matching branch wins. For example, if verification is running while
        // viewAllPlans is true, the result is WAITING_FOR_CONNECTION. Whenever auth is not ready,
        // every call also asks the billing client to connect.
        val state = when {
            !repository.authManager.isReady() -> {
                repository.billingClient.connect()
                PurchaseState.BILLING_CLIENT_NOT_READY
            }
            repository.purchaseVerifier.isVerifying || isLoading -> PurchaseState.WAITING_FOR_CONNECTION
            repository.purchaseVerifier.needsUpdate -> PurchaseState.VERIFICATION_FAILED
            repository.purchaseVerifier.isRecovering -> PurchaseState.VERIFICATION_RUNNING
            viewAllPlans -> PurchaseState.VIEW_ALL_PLANS
            else -> {
                val debuggable = LauncherApplication.debuggable
                val status = getSubscriptionStatus()
                when {
                    // This check comes before hasSubscription, so an expired plan that will not
                    // renew and is not pending shows resubscribe.
                    status.expired && !status.autoRenewing && !status.pending -> PurchaseState.SHOW_RESUBSCRIBE
                    status.hasSubscription || repository.proUnlocked -> PurchaseState.SHOW_PRO_UNLOCKED
                    buying -> PurchaseState.BUYING
                    // When both remote flags are on, yearly-only wins because it is checked first.
                    shouldShowYearlyOnly() -> PurchaseState.VIEW_SUB_ONLY_YEARLY
                    shouldShowMonthly() -> PurchaseState.VIEW_SUB_MONTHLY_OR_YEARLY
                    else -> PurchaseState.VIEW_BUY_SUB_AND_IAP
                }
            }
        }
        view.showState(state)
    }

    fun selectPlan(sku: String) {
        // While the offer's cooldown runs, every selection shows the unknown-error toast and
        // returns.
        if (inCooldown) {
            ToastPresenter.show(host.context, R.string.error_unknown, host.context, 0)
            return
        }
        selectedSku = sku
        BillingHelper.initialize(activity)
        val skuDetails = skuDetailsMap[sku]
        // Both conditions are needed. skuDetailsLoaded becomes true once any details arrive, so a
        // SKU missing from the map still falls through to the error path below.
        if (skuDetailsLoaded && skuDetails != null) {
            // An open dialog makes the selection return without feedback.
            if (host.dialogs.hasDialog) return

            // buying is set before the coroutine starts, so the view shows BUYING while the server
            // check runs.
            buying = true
            updateState()
            activity.launch {
                try {
                    withContext(Dispatchers.IO) {
                        // The request is sent with retry disabled. Only ServerConnectionException
                        // is caught here; any other exception leaves the coroutine uncaught.
                        authManager.execute(
                            authManager.post(
                                serializer = CheckSkuRequest.serializer(),
                                request = CheckSkuRequest(sku, "482"),
                                pathSegment = "check-sku",
                                retry = false,
                            )
                        )
                    }
                } catch (_: ServerConnectionException) {
                    // If the auth manager reports an error, a dialog is shown and the flow stops.
                    // Otherwise the code reconnects and retries the same SKU.
                    if (authManager.hasError()) {
                        if (!activity.isDestroyed) host.dialogManager.showDialog {
                            setTitleRes(R.string.purchase_not_completed)
                            ToggleDialog.Builder.setMessageRes(this, R.string.error_no_server_connection, false, 2)
                            setButtons(R.string.button_okay)
                        }
                        buying = false
                        updateState()
                        return@launch
                    } else {
                        buying = false
                        isLoading = true
                        updateState()
                        authManager.reconnect()
                        isLoading = false
                        // selectPlan is called again with the remembered SKU after isLoading is
                        // cleared, and it may set buying once more.
                        selectedSku?.let { selectPlan(it) }
                        updateState()
                        return@launch
                    }
                }
                // Suspends until the view reports that billing is ready, so logging and the
                // purchase happen only after that.
                view.awaitBillingReady()
                host.analytics.logEvent("pro_purchase_flow_open")
                try {
                    repository.purchase(activity, skuDetails, null)
                } catch (e: BRException) {
                    // A transient error, or any error while the auth manager reports none, leads
                    // to a reconnect and a retry. A non-transient error while auth has an error
                    // only resets buying.
                    if (e.isTransient() || !authManager.hasError()) {
                        buying = false
                        isLoading = true
                        updateState()
                        authManager.reconnect()
                        isLoading = false
                        selectedSku?.let { selectPlan(it) }
                        updateState()
                    } else {
                        buying = false
                        updateState()
                    }
                }
            }
            return
        }

        // SKU details are missing: show an error and reload them, or reconnect first
        if (authManager.hasError()) {
            // When auth has an error, a toast is shown and the details are reloaded. Otherwise
            // isLoading is set so the view shows WAITING_FOR_CONNECTION during the reconnect.
            Toast.makeText(activity, activity.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
            loadSkuDetails()
        } else {
            activity.launch {
                isLoading = true
                updateState()
                authManager.reconnect()
            }
        }
    }

    /** Starts the purchase for the default plan. */
    fun selectDefaultPlan() {
        // Uses the monthly offer's SKU when an offer exists, otherwise the default SKU.
        selectPlan(monthlySkuInfo?.sku ?: defaultSku.sku)
    }

    fun loadSkuDetails() {
        // After one successful load, later calls do nothing.
        if (skuDetailsLoaded) return
        // Entries from monthlySkuInfo are null when there is no offer; the lists are passed to
        // querySkus as built.
        val skus = listOf(
            defaultSku.legacySku,
            defaultSku.sku,
            monthlySkuInfo?.legacySku,
            monthlySkuInfo?.sku,
        )
        val monthlySkus = listOf(
            defaultSku.monthlySku,
            monthlySkuInfo?.monthlySku,
        )
        loadSkusJob?.cancel()
        loadSkusJob = activity.launch {
            BillingHelper.withConnection {
                AppLog.log("trying to load sku details")
                try {
                    // Monthly SKUs are queried with false and the others with true, and both
                    // results go into one map.
                    val monthly = repository.querySkus(monthlySkus, false)
                    val yearly = repository.querySkus(skus, true)
                    for (skuDetails in monthly + yearly) {
                        skuDetailsMap[skuDetails.sku] = skuDetails
                    }
                    AppLog.log("sku details loaded")
                } catch (e: BRException) {
                    // A transient failure triggers a reconnect before the exception is rethrown.
                    if (e.isTransient()) {
                        authManager.reconnect()
                    }
                    throw e
                }
            }
            // An empty result leaves skuDetailsLoaded false, so a later call loads again.
            if (skuDetailsMap.isNotEmpty()) skuDetailsLoaded = true
            isLoading = false
            updateState()
            // manually triggered by plan selection, attempting to buy after load
            if (skuDetailsLoaded) {
                // Completes a selection that was waiting on the load; this time selectPlan finds
                // the details.
                val toSelect = selectedSku
                if (toSelect != null) {
                    selectPlan(toSelect)
                }
            }
        }
    }

    fun selectMonthlyPlan() {
        // Picks the monthly-period SKU, preferring the offer's over the default.
        selectPlan(monthlySkuInfo?.monthlySku ?: defaultSku.monthlySku)
    }

    private fun shouldShowYearlyOnly(): Boolean {
        // Returns true only when the remote flag is true; in every other case the result is false.
        if (remoteConfig.getBoolean("only_show_sub_plan") == true) return true
        val debuggable = LauncherApplication.debuggable
        return false
    }

    fun shouldShowMonthly(): Boolean {
        // Like shouldShowYearlyOnly, this is true only when its remote flag is true.
        if (remoteConfig.getBoolean("show_monthly_sub") == true) return true
        val debuggable = LauncherApplication.debuggable
        return false
    }

    fun getSubscriptionStatus(): SubscriptionStatus = repository.subscriptionStatus()

    companion object {}

    /**
     * updateState never produces NONE.
     */
    enum class PurchaseState {
        NONE, BUYING, SHOW_RESUBSCRIBE, VIEW_SUB_MONTHLY_OR_YEARLY, VIEW_SUB_ONLY_YEARLY,
        VIEW_BUY_SUB_AND_IAP, VIEW_ALL_PLANS, SHOW_PRO_UNLOCKED,
        WAITING_FOR_CONNECTION, VERIFICATION_RUNNING, VERIFICATION_FAILED, BILLING_CLIENT_NOT_READY
    }

    /**
     * showState receives every computed state, and awaitBillingReady gates the purchase call in
     * selectPlan.
     */
    interface PurchaseView {
        fun showState(state: PurchaseState)

        suspend fun awaitBillingReady()
    }
}
