package app.launcher

/** The index of the list's sections shown beside it: one item per section. */
class SectionIndexView {
    /**
     * Null until assigned, so readers must allow for that.
     */
    @JvmField
    var items: Iterable<SectionItem>? = null
}
