package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills the icon pack picker sheet: a radio tile per candidate, the one in use checked, its icon
 * loaded in the background by SpecialIconLoader; a tap hands the choice to IconPickerHelper.
 */
class IconPickerCallback(private val helper: IconPickerHelper) : (DialogSheet<IconCandidate>.Builder) -> kotlin.Unit {
    override fun invoke(builder: DialogSheet<IconCandidate>.Builder): kotlin.Unit {
        builder.setTitle(R.string.icon_pack_title)
        // One radio tile per candidate, in the order of helper.candidates.
        for (candidate in helper.candidates) {
            // The tile's icon is loaded on the IO dispatcher, so reading pack resources stays off
            // the main thread.
            @Suppress("UNCHECKED_CAST")
            val body = SpecialIconLoader(candidate, helper, null) as suspend CoroutineScope.() -> Drawable?
            val iconLoader: suspend () -> Drawable? = { withContext(Dispatchers.IO, body) }
            // A tap hands the candidate and the icon now in use to the helper.
            val onClick = { _: View, _: Boolean -> IconPickerHelper.onIconSelected(helper, candidate, helper.currentIcon) }
            // The tile whose package name is the default package starts checked; matching is by
            // package name, as in IconCandidate.equals.
            @Suppress("UNCHECKED_CAST")
            builder.addSelection(2, candidate, candidate.label, null, iconLoader as Function1<Any?, Any?>, onClick,
                candidate.packageName == helper.defaultPackage, true)
        }
    }
}
