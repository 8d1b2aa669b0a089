package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View

/** A FAB action that opens a web search in the [provider] app; [kind] is the FAB's action type. */
class FabSearchAction(val provider: String, val kind: Int) : SavedItem(ComponentName(provider, "")) {
    /** 1 searches in the launcher, 3 starts a voice search; the other kinds open the provider. */
    override fun open(launcher: AppComponent, view: View) {
        // Other kinds open the provider's component, with its empty class name, as a saved item.
        when (kind) {
            1 -> launcher.navigator.openSearch()
            // NEW_TASK lets the voice search start from a context that is not an activity.
            3 -> view.context.startActivity(Intent(RecognizerIntent.ACTION_WEB_SEARCH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> super.open(launcher, view)
        }
    }
}
