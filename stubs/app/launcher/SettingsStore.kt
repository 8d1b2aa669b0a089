package app.launcher

/**
 * Stand-in for the remote settings service (a remote config backend), which isn't here: it answers
 * from the local defaults, and null for a key that has none.
 */
object SettingsStore {
    /** The local defaults by key; the app ships none. */
    @JvmField
    val defaults: MutableMap<String, Any> = HashMap()

    /** Told when the settings change; with no service here they never do. */
    @JvmField
    val listeners = ArrayList<PromptHandler>()

    @JvmStatic
    fun getString(key: String): String? = defaults[key] as? String

    @JvmStatic
    fun getIntList(key: String, fallback: List<Int>?): List<Int>? =
        (defaults[key] as? List<*>)?.mapNotNull { (it as? Number)?.toInt() } ?: fallback

    @JvmStatic
    fun getBoolean(key: String): Boolean? = defaults[key] as? Boolean

    @JvmStatic
    fun getLong(key: String): Long? = (defaults[key] as? Number)?.toLong()

    @JvmStatic
    fun getDouble(key: String): Double? = (defaults[key] as? Number)?.toDouble()
}
