package app.launcher

import androidx.lifecycle.LiveData

/** Observers of an object that is told when it changed (on the main thread). */
class ChangeObservers<T> : LiveData<T>() {
    fun notifyChanged(changed: T) {
        value = changed
    }
}
