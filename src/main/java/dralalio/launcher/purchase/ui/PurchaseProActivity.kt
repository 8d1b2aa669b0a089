/*
 * Shows the purchase screen and swaps a full-screen lock panel and a state dialog as purchase
 * states arrive through showState. onCreate builds a PurchasePresenter that gets this activity as
 * both view and host. onStart connects its repository, registers it for purchase callbacks and
 * asks it for the current state. showState applies each state under a mutex, replacing the lock
 * panel only when the locked or unlocked choice changes and making a new dialog through
 * createPresenter. onStop stops animations and unregisters the presenter, and inset and height
 * changes are passed on to the lock panel.
 */
package dralalio.launcher.purchase.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.launcher.AnimatedPurchaseDialog
import app.launcher.AppLog
import app.launcher.BaseLauncherActivity
import app.launcher.BuildFlags
import app.launcher.InsetListener
import app.launcher.LockedPurchaseScreen
import app.launcher.PurchaseConnectionDialog
import app.launcher.PurchaseErrorDialog
import app.launcher.PurchaseHost
import app.launcher.PurchaseOfferDialog
import app.launcher.PurchasePendingDialog
import app.launcher.PurchaseRestoreDialog
import app.launcher.PurchaseRetryDialog
import app.launcher.PurchaseScreen
import app.launcher.PurchaseUnavailableDialog
import app.launcher.UnlockedPurchaseScreen
import app.launcher.WallpaperThemeManager
import app.launcher.blackTheme
import dralalio.launcher.R
import dralalio.launcher.purchase.PurchasePresenter
import dralalio.launcher.purchase.PurchasePresenter.PurchaseState
import dralalio.launcher.purchase.PurchasePresenter.PurchaseView
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PurchaseProActivity : BaseLauncherActivity(), PurchaseView, InsetListener, PurchaseHost {

    private var rootView: ViewGroup? = null
    private var purchaseManager: PurchasePresenter? = null

    private var statePresenter: AnimatedPurchaseDialog? = null
    private var lockState: LockState = LockState.NONE

    private val stateMutex = Mutex()
    /**
     * Set only by onStart's delayed coroutine and never cleared, so the delay runs only until the
     * first start completes.
     */
    private var started = false
    /**
     * Holds only the most recently launched state job, which awaitBillingReady joins.
     */
    private var stateJob: Job? = null
    private var lockScreen: PurchaseScreen? = null
    /**
     * The latest state requested, while appliedState is the last one drawn. A job reads
     * currentState only once it holds the lock. If showState(A) and then showState(B) run before
     * the first job locks, that job draws B and the second finds B already applied.
     */
    private var currentState: PurchaseState = PurchaseState.NONE
    private var appliedState: PurchaseState = PurchaseState.NONE

    enum class LockState {

        NONE, UNLOCKED, LOCKED
    }

    override val uiMode: Int
        get() = 3

    /**
     * The light-navigation bit is added only when the build flag allows it and the system theme is
     * not dark; 0x200 is always set.
     */
    override val systemUiFlags: Int
        get() = (if (BuildFlags.lightNavigationBarSupported &&
                    !WallpaperThemeManager.Companion.isSystemDark(this)
                )
                    16
                else 0) or 0x200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(
            if (launcherApp.settings.blackTheme)
                R.style.SettingsTheme_Black
            else
                R.style.SettingsTheme
        )
        setContentView(R.layout.purchase_activity_base)

        rootView = findViewById(R.id.root_view)
        // Passes the status bar's top inset to the lock panel and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(rootView!!) { _, insets ->
            onInsetChanged(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            insets
        }

        // Created after the views exist, since it is handed this activity as both its view and its
        // host.
        purchaseManager = PurchasePresenter(launcherApp, this, this)
    }

    override fun showState(state: PurchaseState) {
        AppLog.debug("showState: $state")
        // State changes are dropped until onStart's 800 ms delay has passed; updateState is
        // called again then, so the current state is still delivered.
        if (!started) return
        currentState = state
        stateJob = launch {
            stateMutex.withLock {
                val newState = currentState
                if (appliedState != newState) {
                    appliedState = newState
                    // The old dialog is dismissed on every applied change, even when the lock
                    // panel is kept.
                    statePresenter?.dismiss()
                    // Only the purchase state with ordinal 7 unlocks the screen
                    val newLockState = when (newState.ordinal) {
                        7 -> LockState.UNLOCKED
                        else -> LockState.LOCKED
                    }
                    if (lockState != newLockState) {
                        lockState = newLockState
                        // The old panel is stopped and hidden before it is replaced, so two panels
                        // never run at once.
                        lockScreen?.stop()
                        lockScreen?.hide()
                        lockScreen = when (newLockState) {
                            LockState.NONE -> null
                            LockState.UNLOCKED -> UnlockedPurchaseScreen(this@PurchaseProActivity, getPurchaseManager()!!)
                            LockState.LOCKED -> LockedPurchaseScreen(this@PurchaseProActivity)
                        }
                        lockScreen?.show()
                        lockScreen?.start()
                    }
                    // This is null for ordinals 1 and 7, which leaves no dialog over the panel.
                    statePresenter = createPresenter(this@PurchaseProActivity, newState)
                }
            }
            // This runs outside the lock and also when the state was unchanged, so the current
            // dialog is started again.
            statePresenter?.start()
        }
    }

    override fun getRootView(): ViewGroup? {
        return rootView ?: null
    }

    /**
     * Suspends until the latest showState job has finished, so the caller sees its panel and
     * dialog in place.
     */
    override suspend fun awaitBillingReady() {
        stateJob?.join()
    }

    override fun getPurchaseManager(): PurchasePresenter? {
        return purchaseManager ?: null
    }

    override fun onStart() {
        super.onStart()
        if (!started) {
            // Waits 800 ms and then asks for the state again, so the state dropped by showState
            // during the wait is shown.
            launch {
                delay(800)
                started = true
                getPurchaseManager()!!.updateState()
            }
        }
        lockScreen?.start()
        // Replays the subtitle animation only if the dialog's elevation animator exists and is
        // still running. onStop nulls that animator, so this is skipped after a stop.
        statePresenter?.let {
            val elevationAnimator = it.elevationAnimator
            if (elevationAnimator != null && !elevationAnimator.isFinished) {
                val subtitleView = it.subtitleView
                if (subtitleView != null) {
                    it.animateSubtitle(subtitleView)
                }
            }
        }
        val presenter = getPurchaseManager()!!
        presenter.repository.connect()
        val repository = presenter.repository
        // Prevents the presenter from being registered twice across repeated starts.
        if (!repository.purchaseListeners.contains(presenter)) {
            repository.purchaseListeners.add(presenter)
        }
        presenter.repository.queryPurchases(presenter)
        presenter.updateState()
        presenter.loadSkuDetails()
    }

    override fun onStop() {
        super.onStop()
        lockScreen?.stop()
        statePresenter?.let {
            val elevationAnimator = it.elevationAnimator
            // The animator is cancelled and then cleared, which keeps the check in onStart from
            // restarting the subtitle.
            elevationAnimator?.cancel()
            it.elevationAnimator = null
        }
        val presenter = getPurchaseManager()!!
        // Removes the presenter from both listener lists, so no callbacks reach it while the
        // activity is stopped.
        presenter.repository.purchaseListeners.remove(presenter)
        presenter.repository.pendingListeners.remove(presenter)
    }

    override fun getAppContext(): PurchaseProActivity = this

    override fun onContentMeasured(height: Int) {
        lockScreen?.applyPanelHeight(height)
    }

    override fun onInsetChanged(statusBarNotificationInset: Int) {
        lockScreen?.applyInset(statusBarNotificationInset)
    }

    companion object {

        // Picks the panel for a purchase state by its ordinal
        fun createPresenter(
            activity: PurchaseProActivity,
            state: PurchaseState
        ): AnimatedPurchaseDialog? {
            // The offer and pending dialogs each take a variant of 0 or 1. Any ordinal outside 1
            // to 11 throws SwitchCaseException, with the state's text as the message.
            return when (state.ordinal) {
                1, 7 -> null
                2 -> PurchaseOfferDialog(activity, 0)
                3 -> PurchaseOfferDialog(activity, 1)
                4 -> PurchasePendingDialog(activity, 0)
                5 -> PurchasePendingDialog(activity, 1)
                6 -> PurchaseErrorDialog(activity)
                8 -> PurchaseRestoreDialog(activity)
                9 -> PurchaseUnavailableDialog(activity)
                10 -> PurchaseConnectionDialog(activity)
                11 -> PurchaseRetryDialog(activity)
                else -> throw SwitchCaseException("$state")
            }
        }
    }
}
