package app.launcher

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PromptRouterTest {

    /** A card is handed to the listeners while due, its button runs its action, and it goes once no longer due. */
    @Test
    fun dueCardIsShownAndRemovedWhenDone() {
        // The component's promptBus is the router under test.
        val router = AppStarts.start().promptBus
        val shown = ArrayList<PermissionRationaleDialog>()
        router.listeners.add(object : PromptRouter.Listener {
            override fun onPromptAdded(prompt: PermissionRationaleDialog) { shown += prompt }
            override fun onPromptRemoved(prompt: PermissionRationaleDialog) { shown -= prompt }
        })
        val provider = object : PromptProvider {
            var due = true
            override fun shouldShow(type: PromptType) = due
            override fun createPrompt(type: PromptType, host: PermissionRationaleDialog.Host) =
                PermissionRationaleDialog(host, 1, onConfirm = { card, _ -> due = false; card.host.refresh() })
        }
        router.requestPrompt(PromptType.SETTINGS_ONBOARDING, provider)
        // The same type requested twice reaches the listeners once.
        router.requestPrompt(PromptType.SETTINGS_ONBOARDING, provider)
        assertEquals(1, shown.size)
        shown[0].onButtonClick(View(RuntimeEnvironment.getApplication()))
        assertEquals(0, shown.size)
    }
}
