package app.launcher

/**
 * The key of a launcher item: its id within its kind (0 app slot, 1 widget, 2 shortcut,
 * 6 placeholder, 8 counted node). ItemRank is the same key: id/kind and subId/type are the same
 * fields. Packed into an Int as id | kind << 16.
 */
data class ItemKey2(@JvmField val id: Int, @JvmField val kind: Int) {
    /**
     * The same fields under ItemRank's names.
     */
    val subId: Int get() = id
    val type: Int get() = kind

    /**
     * Example: id 5, kind 2 gives 5 | 131072 = 131077. An id outside 0 to 65535 runs into the
     * kind's bits.
     */
    fun toInt(): Int = id or (kind shl 16)

    /** The packed key, as the rows that refer to this item store it. */
    fun rowId(): Long = toInt().toLong()
}

typealias ItemRank = ItemKey2
