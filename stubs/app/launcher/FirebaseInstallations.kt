// Stand-in for the Firebase installations service (FirebaseInstallations), which is not on this
// host. It answers a token of its own, made once per process (anew when a refresh is forced).
package app.launcher

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstallations private constructor() {
    /** The installation's auth token and when it expires. */
    class TokenResult(val token: String, val tokenExpirationTimestamp: Long)

    private var current: TokenResult? = null

    @Synchronized
    fun getToken(forceRefresh: Boolean): Task<TokenResult> {
        val now = System.currentTimeMillis()
        val token = current?.takeIf { !forceRefresh && it.tokenExpirationTimestamp > now }
            ?: TokenResult(UUID.randomUUID().toString(), now + 7 * 24 * 60 * 60 * 1000L)
        current = token
        return Tasks.forResult(token)
    }

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance(): FirebaseInstallations = instance
    }
}
