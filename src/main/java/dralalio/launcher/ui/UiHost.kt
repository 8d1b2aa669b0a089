package dralalio.launcher.ui

import android.graphics.Rect
import app.launcher.ValueObserver

/**
 * The home screen's view state shared with views outside the activity's layout code: the strips
 * that are kept free of the system's back gesture (GestureExclusionView applies them).
 */
class UiHost {
    @JvmField
    val excludeRects = ObservedValue<List<Rect>>(emptyList())

    /** The dialog that the dialog service shows now, null when none (ManagerBinding keeps it). */
    @JvmField
    val dialog = ObservedValue<app.launcher.BaseDialog?>(null)

    /** A value whose observers are told each time it is set (on the caller's thread). */
    class ObservedValue<T>(private var value: T) {
        private val observers = ArrayList<ValueObserver<T>>()

        fun get(): T = value

        fun set(newValue: T) {
            value = newValue
            // Iterates over a copy, so an observer may add or remove observers while being
            // notified. Every set notifies, even when the value is unchanged.
            for (observer in ArrayList(observers)) observer.onValueChanged(newValue)
        }

        fun add(observer: ValueObserver<T>) {
            observers.add(observer)
        }

        fun remove(observer: ValueObserver<T>) {
            observers.remove(observer)
        }
    }
}
