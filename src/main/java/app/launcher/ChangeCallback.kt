package app.launcher

/** Told when the events that are current have changed. */
fun interface ChangeCallback {
    fun onChanged()
}
