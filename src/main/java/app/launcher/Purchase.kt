package app.launcher

/**
 * The local record of a purchase: its billing token and product, and [purchaseState], flags that
 * the verifier sets once the backend has checked it ([PENDING] until then).
 */
class Purchase(
    val purchaseToken: String,
    val sku: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    /** The end of a subscription's paid period; 0 for a one-time purchase. */
    val expiryTime: Long,
    val autoRenewing: Boolean,
) {
    /**
     * Needs VERIFIED set and PENDING clear: state 0x01 is valid and 0x11 is not. An expiry of 0
     * never lapses, and an expiry equal to now has already lapsed.
     */
    fun isValid(now: Long): Boolean =
        purchaseState and VERIFIED != 0 && purchaseState and PENDING == 0 && (expiryTime == 0L || expiryTime > now)

    companion object {
        const val VERIFIED = 1
        const val PENDING = 0x10
    }
}
