package core

import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/** Edits the profile from Tasker's bundle, or a new one without apps: its apps are chosen on a page. */
class TaskerProfileJob(
    private val enabled: Boolean,
    private val fromProfile: TaskerIntegration.ProfileConfig?,
    private val integration: TaskerIntegration,
    private val activity: HomeActivity,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A new profile gets a random uuid, the requested enable state and no apps, so nothing
        // starts out chosen.
        val profile = fromProfile ?: TaskerIntegration.ProfileConfig(UUID.randomUUID().toString(), enabled, emptyList())
        integration.edit(activity, profile)
    }
}
