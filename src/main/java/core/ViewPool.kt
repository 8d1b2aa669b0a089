package core

import android.util.SparseArray
import android.view.View

/** Spare views kept for reuse, one pool per layout id. */
class ViewPool {
    val pools = SparseArray<Pool>()

    /**
     * size fixes how many views a pool can hold; the array never grows.
     */
    class Pool(size: Int) {
        var count = 0
        val views = arrayOfNulls<View>(size)
    }
}
