package app.launcher

import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import dralalio.launcher.R

/** A FAB action that opens a web search in the [provider] app; [kind] is the FAB's action type. */
class FabSearchAction(val provider: String, val kind: Int) {
    fun run(context: Context, query: String?) {
        val intent = Intent(Intent.ACTION_WEB_SEARCH).setPackage(provider).putExtra(SearchManager.QUERY, query ?: "")
        AppUtils.withNewTaskFlags(intent, false, 0)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorToaster.show(context, R.string.error_app_not_available, context, 0)
        }
    }
}
