package app.launcher

/** A section of the app list, as the fast-scroll track shows it. */
class Section {
    /** A section on the track: its key and the list position it starts at (-1: no row). */
    class SectionHit(@JvmField val key: SectionKey, @JvmField val position: Int)

    /** A list page's section entry. */
    interface Listener
}
