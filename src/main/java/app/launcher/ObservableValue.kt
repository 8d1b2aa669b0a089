package app.launcher

import androidx.lifecycle.MutableLiveData

/**
 * A value that the observers of active lifecycle owners follow (the dialog service's current
 * dialog).
 */
class ObservableValue<T> : MutableLiveData<T>()
