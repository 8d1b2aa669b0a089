package app.launcher

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** The home theme's style resource, as WallpaperThemeManager sets it; the home activity follows it. */
class ThemeSink : MutableLiveData<Int>() {
    fun setStyle(style: Int) {
        // An equal style sets nothing, so observers are not woken for no change.
        if (value == style) return
        if (Looper.myLooper() == Looper.getMainLooper()) value = style else postValue(style)
    }
}
