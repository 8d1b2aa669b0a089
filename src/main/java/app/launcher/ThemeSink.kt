package app.launcher

import androidx.lifecycle.MutableLiveData

/** The home theme's style resource, as WallpaperThemeManager sets it; the home activity follows it. */
class ThemeSink : MutableLiveData<Int>() {
    fun setStyle(style: Int) {
        if (value != style) postValue(style)
    }
}
