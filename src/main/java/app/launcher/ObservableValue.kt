package app.launcher

/** A value whose observers are told each time it is set (on the caller's thread). */
class ObservableValue<T>(private var value: T) {
    private val observers = ArrayList<ValueObserver<T>>()

    fun get(): T = value

    fun set(newValue: T) {
        value = newValue
        for (observer in ArrayList(observers)) observer.onValueChanged(newValue)
    }

    fun add(observer: ValueObserver<T>) {
        observers.add(observer)
    }

    fun remove(observer: ValueObserver<T>) {
        observers.remove(observer)
    }
}
