package core

import androidx.lifecycle.MutableLiveData

/** Whether a list item is being dragged, and the drop target under it. */
class DragState {
    /**
     * Both hold null until they are first set.
     */
    val dragState = MutableLiveData<Boolean>()
    val dropTarget = MutableLiveData<Any?>()
}
