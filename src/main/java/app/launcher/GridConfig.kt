package app.launcher

import android.content.SharedPreferences

/** The desktop page's grid: the clock's height in cells, kept in the preferences. */
class GridConfig(private val app: AppComponent) {
    private val prefs: SharedPreferences get() = app.prefs

    /**
     * Read once when made; changes stay in memory until save.
     */
    var clockHeight: Int = prefs.getInt(KEY_CLOCK_HEIGHT, defaultClockHeight())

    fun defaultClockHeight(): Int = DEFAULT_CLOCK_HEIGHT

    /** The height within the grid: at most [MAX_HEIGHT] cells, at least 1 (0 when allowed). */
    fun clampHeight(height: Int, allowZero: Boolean): Int = height.coerceIn(if (allowZero) 0 else 1, MAX_HEIGHT)

    /** Keeps the grid and tells the home page. */
    fun save() {
        // apply writes in the background, so listeners are told before the write may have
        // finished.
        prefs.edit().putInt(KEY_CLOCK_HEIGHT, clockHeight).apply()
        GridChangeNotifier.notifyGridChanged(app.item, this)
    }

    companion object {
        const val KEY_CLOCK_HEIGHT = "dralalio.launcher.key.CLOCK_HEIGHT"
        const val DEFAULT_CLOCK_HEIGHT = 2
        /**
         * Top of clampHeight's range: 8 becomes 6, and 0 becomes 1 unless zero is allowed.
         */
        const val MAX_HEIGHT = 6
    }
}
