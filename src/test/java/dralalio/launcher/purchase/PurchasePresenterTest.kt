package dralalio.launcher.purchase

import app.launcher.runUntil
import android.content.Intent
import android.os.Looper
import app.launcher.AppStarts
import app.launcher.PlayBillingService
import dralalio.launcher.purchase.PurchasePresenter.PurchaseState
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchasePresenterTest {
    private val app = AppStarts.start()
    private val looper = shadowOf(Looper.getMainLooper())
    private val shown = ArrayList<PurchaseState>()

    @Test
    fun anUnpaidUserIsOfferedThePlansACancelledPurchaseReturnsToThemAndOnlyAnApprovedOneUnlocksPro() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val presenter = PurchasePresenter(app, object : PurchasePresenter.PurchaseView {
            override fun showState(state: PurchaseState) { shown += state }
            override suspend fun awaitBillingReady() {}
        }, activity)
        val billing = presenter.repository
        // The presenter listens before connecting, so it hears every purchase result.
        billing.purchaseListeners += presenter
        billing.connect()
        runUntil { billing.authManager.isReady() }
        presenter.loadSkuDetails()
        runUntil { shown.lastOrNull() == PurchaseState.VIEW_BUY_SUB_AND_IAP }

        // Without approval the purchase shows BUYING, then returns to the plans and leaves the
        // user unpaid.
        presenter.selectDefaultPlan()
        runUntil { PurchaseState.BUYING in shown && shown.last() == PurchaseState.VIEW_BUY_SUB_AND_IAP }
        assertFalse(billing.state().isPro)

        // Approval applies to the next purchase only.
        PlayBillingService.approveNextPurchase()
        presenter.selectDefaultPlan()
        runUntil { billing.state().isPro }
        // The unlocked state is shown only after updateState runs once the billing state is pro.
        presenter.updateState()
        runUntil { shown.last() == PurchaseState.SHOW_PRO_UNLOCKED }
    }
}
