package app.launcher

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up the components of the target package off the main thread and posts
 * them, together with the target's uuid and the enabled flag, as a
 * [ComponentsChangedEvent].
 */
class ComponentStateSender(
    private val owner: ComponentOwner,
    private val state: ComponentOwner.State,
) {
    suspend fun send() {
        val bundle = withContext(Dispatchers.IO) {
            owner.listenerHub.value.checkAppPermission(
                state.target.packageName,
                false
            )
        }

        // The short names come from the owner field of the permission result, so the list reflects
        // the package as looked up just above.
        val list = AppUtils.toShortComponentNames(bundle.owner)
        val data = Bundle()
        data.putString("uuid", state.target.uuid)
        data.putBoolean("enable", owner.settings.enabled)
        data.putStringArrayList("components", list)

        val itemList = owner.itemList.value
        val event = ComponentsChangedEvent(state.packageName, data)
        // The bus is marked active before sending so this event is not dropped.
        itemList.bus.active.set(true)
        itemList.bus.send(event)
    }
}
