package app.launcher

import android.net.Uri
import android.view.View
import android.widget.VideoView
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlin.Unit
import kotlin.coroutines.Continuation

/**
 * Plays the animation (a raw video resource) of a dialog's animated content
 * (layout dialog_content_animation); loop repeats it.
 */
class ViewActionBlock(
    val loop: Boolean,
    val view: View,
    val animationRes: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Returns once the source is set; playback carries on after the coroutine has finished.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val video = view.findViewById<VideoView>(R.id.animation_view)
        // Looping can only be set on the player, which exists once the video is prepared, so
        // playback starts here.
        video.setOnPreparedListener { player ->
            player.isLooping = loop
            video.start()
        }
        // Addresses the raw resource by its id within this app's own package.
        video.setVideoURI(Uri.parse("android.resource://${view.context.packageName}/$animationRes"))
    }
}
