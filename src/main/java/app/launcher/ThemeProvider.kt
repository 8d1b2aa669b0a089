package app.launcher

import dralalio.launcher.R

/** The theme of the launcher's own screens over other apps (such as the pin confirmation). */
class ThemeProvider {
    /**
     * Always this one style, whatever the home theme is.
     */
    fun getThemeRes(): Int = R.style.DetailsTheme
}
