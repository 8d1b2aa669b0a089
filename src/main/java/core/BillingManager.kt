package core

/** The billing manager as the home activity names it; app.launcher.ContentSource is the one implementation. */
interface BillingManager {
    interface Listener {
        fun onBillingStateChanged(state: BillingState)
    }
}

/**
 * Billing listeners receive ContentSource's own state type.
 */
typealias BillingState = app.launcher.ContentSource.State
