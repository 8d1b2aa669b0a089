package app.launcher

/** The state of the user's subscription as the billing manager reads it from the local records. */
class SubscriptionStatus(
    val hasSubscription: Boolean,
    val expired: Boolean,
    val autoRenewing: Boolean,
    val pending: Boolean,
    /** No running subscription: a purchase flow that was under way has ended. */
    val ended: Boolean,
)
