package core

import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/** Completes the plugin edit with the profile from Tasker's bundle, or a new one without apps. */
class TaskerProfileJob(
    private val enabled: Boolean,
    private val fromProfile: TaskerIntegration.ProfileConfig?,
    private val integration: TaskerIntegration,
    private val activity: HomeActivity,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val profile = fromProfile ?: TaskerIntegration.ProfileConfig(UUID.randomUUID().toString(), enabled, emptyList())
        integration.saveProfile(activity, profile)
    }
}
