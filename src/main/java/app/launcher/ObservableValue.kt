package app.launcher

import androidx.lifecycle.MutableLiveData

/**
 * A value that the observers of active lifecycle owners follow (the dialog service's current
 * dialog).
 */
class ObservableValue<T> : MutableLiveData<T>() {
    /** Tells the listener of every value from now on, with no lifecycle owner (ManagerBinding). */
    fun register(listener: DialogListener<T>) = observeForever { listener.onDialogChanged(it) }
}
