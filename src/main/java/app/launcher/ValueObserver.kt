package app.launcher

/** Told each new value of an ObservableValue that it was added to. */
interface ValueObserver<T> {
    /**
     * Receives the new value, not the previous one.
     */
    fun onValueChanged(value: T)
}
