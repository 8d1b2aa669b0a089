package app.launcher

import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.Unit
import kotlin.coroutines.Continuation

/**
 * Loads a sheet tile's icon off the main thread, keeps it on the item and shows it in the row.
 */
class LoadIconCoroutine(
    val item: SheetItemAdapter.TileItem<*>,
    val adapter: SheetItemAdapter<*>,
    val imageView: ImageView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val loader = item.iconLoader as suspend () -> Drawable?
        val icon = withContext(Dispatchers.Default) { loader() }
        item.icon = icon
        item.iconLoaded = true
        imageView.setImageDrawable(icon)
    }
}
