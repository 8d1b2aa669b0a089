package app.launcher

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import kotlinx.coroutines.launch

/** The pro panel of the unlocked purchase screen: shows since when the user is pro. */
class ProView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val contentSource: ContentSource by lazy { LauncherApplication.getInstance(context).repository }
    val dateText: TextView by lazy { findViewById(R.id.pro_date_text) }
    var loaded = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Loads only while loaded is false; it runs in the repository's scope, and nothing here
        // cancels it when the view detaches.
        if (!loaded) contentSource.launch { ProDateLoader(this@ProView).load() }
    }
}
