package app.launcher

import android.view.View
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.purchase.ui.PurchaseProActivity
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/*
 * The pro screen's panels, one for each purchase state that has one (PurchaseProActivity's
 * createPresenter picks them). Each binds the status layout in onButtonClick.
 */

/** Shows the default plan with its price (SkuPriceLoader), which buys it on a click. */
private fun AnimatedPurchaseDialog.showDefaultPlan(button: TextView) {
    // The button shows the text without a price until the price has loaded.
    showButton(button, appContext.getText(R.string.purchase_plan_yearly_no_price)) { purchaseManager.selectDefaultPlan() }
    appContext.launch {
        // Weak references keep the load from holding on to the activity and the button after the
        // screen is gone.
        loadSkuPrices(purchaseConfig, WeakReference(appContext), WeakReference<View>(button), R.string.purchase_plan_yearly)
    }
}

/** Shows the monthly plan with its price, which buys it on a click. */
private fun AnimatedPurchaseDialog.showMonthlyPlan(button: TextView) {
    showButton(button, appContext.getText(R.string.purchase_plan_monthly_no_price)) { purchaseManager.selectMonthlyPlan() }
    // Uses the monthly offer's SKU when there is an offer, and the default plan's monthly SKU
    // otherwise.
    val sku = (purchaseConfig.monthlyOffer()?.skuInfo ?: purchaseConfig.defaultSkuInfo()).monthlySku
    appContext.launch {
        loadSkuPrices(purchaseConfig, WeakReference(appContext), WeakReference<View>(button), R.string.purchase_plan_monthly, sku)
    }
}

/** Variant 0: a lapsed subscription, offered again. Variant 1: the yearly and the monthly plan. */
class PurchaseOfferDialog(activity: PurchaseProActivity, val variant: Int) :
    AnimatedPurchaseDialog(activity, R.layout.purchase_sheet_status) {
    override val subtitleView: TextView? get() = primaryButton

    override fun onButtonClick() {
        // Only variant 0 gets the resubscribe title; any other variant gets the plans title.
        headerTextView.setText(if (variant == 0) R.string.purchase_resubscribe_title else R.string.purchase_plans_title)
        showDefaultPlan(primaryButton)
        // The secondary button is filled only for variant 1.
        if (variant == 1) showMonthlyPlan(secondaryButton)
    }
}

/** Variant 0: the yearly plan only. Variant 1: the yearly plan, and the way to all plans. */
class PurchasePendingDialog(activity: PurchaseProActivity, val variant: Int) :
    AnimatedPurchaseDialog(activity, R.layout.purchase_sheet_status) {
    override val subtitleView: TextView? get() = primaryButton

    override fun onButtonClick() {
        headerTextView.setText(R.string.purchase_get_pro)
        showDefaultPlan(primaryButton)
        if (variant == 1) showButton(secondaryButton, appContext.getText(R.string.purchase_all_plans)) {
            // The flag is set before updateState, so the state it picks next shows all plans.
            purchaseManager.viewAllPlans = true
            purchaseManager.updateState()
        }
    }
}

/** All plans: the yearly and the monthly one. */
class PurchaseErrorDialog(activity: PurchaseProActivity) : AnimatedPurchaseDialog(activity, R.layout.purchase_sheet_status) {
    override fun onButtonClick() {
        headerTextView.setText(R.string.purchase_all_plans)
        showDefaultPlan(primaryButton)
        showMonthlyPlan(secondaryButton)
    }
}

/** Waiting while billing and the backend connect. */
class PurchaseRestoreDialog(activity: PurchaseProActivity) : AnimatedPurchaseDialog(activity, R.layout.purchase_sheet_status) {
    override fun onButtonClick() {
        headerTextView.setText(R.string.purchase_get_pro)
        // No button here: the panel only waits.
        showLoading(appContext.getText(R.string.purchase_connecting))
    }
}

/** Waiting while the backend checks a purchase again. */
class PurchaseUnavailableDialog(activity: PurchaseProActivity) : AnimatedPurchaseDialog(activity, R.layout.purchase_sheet_status) {
    override fun onButtonClick() {
        headerTextView.setText(R.string.purchase_get_pro)
        showLoading(appContext.getText(R.string.purchase_verifying))
    }
}

/** The backend could not check the purchases: retry. */
class PurchaseConnectionDialog(activity: PurchaseProActivity) : AnimatedPurchaseDialog(activity, R.layout.purchase_sheet_status) {
    override fun onButtonClick() {
        headerTextView.setText(R.string.purchase_verification_failed)
        showButton(primaryButton, appContext.getText(R.string.button_retry)) {
            appContext.launch { purchaseConfig.refreshPurchases() }
        }
    }
}

/**
 * Billing or the backend is not ready: retry connecting. Without Play services on the device
 * the panel says so instead (PlayServicesErrorSheet).
 */
class PurchaseRetryDialog(activity: PurchaseProActivity) : AnimatedPurchaseDialog(activity, R.layout.purchase_sheet_status) {
    override fun onButtonClick() {
        headerTextView.setText(R.string.purchase_billing_unavailable)
        showButton(primaryButton, appContext.getText(R.string.button_retry)) {
            // 0 means Play services are available; with any other status, connecting to billing
            // again would not help, so the error sheet is shown instead.
            if (PlayServicesAvailability.instance.isGooglePlayServicesAvailable(appContext) != 0) {
                appContext.launch {
                    // Dismissed before the error sheet starts, so the two panels never show
                    // together.
                    dismiss()
                    PlayServicesErrorSheet(host).start()
                }
            } else {
                // Connects again, then lets updateState pick the panel for the new state.
                purchaseConfig.connect()
                purchaseManager.updateState()
            }
        }
    }
}
