package app.launcher

/** A section index entry: the section it stands for, marked while the track has it selected. */
interface SectionItem {
    val key: SectionKey

    /**
     * Called with true for the track's current section and false once it leaves.
     */
    fun setSelected(selected: Boolean)
}
