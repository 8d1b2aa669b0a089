package app.launcher

import android.widget.TextView
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

/** ApplyHeaderTypefaceFunction's job: shows the header, already in its typeface, on the main thread. */
class HeaderTypefaceBlock(
    @Suppress("UNUSED_PARAMETER") dialog: DialogContext,
    private val headerText: TextView,
    private val main: MainCoroutineDispatcher,
    @Suppress("UNUSED_PARAMETER") fontFamily: CustomFontManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> kotlin.Unit {
    /**
     * The scope and the unused constructor arguments play no part here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Views may only be touched on the main dispatcher; alpha 1 makes the header fully
        // visible.
        withContext(main) { headerText.alpha = 1f }
    }
}
