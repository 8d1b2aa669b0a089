package app.launcher

/**
 * An entry of the icon pack picker: an installed icon pack, or one of the sentinels that
 * IconPickerHelper handles itself (~dots~ the pro dots pack, ~none~, ~reset~, ~more~).
 */
class IconCandidate @JvmOverloads constructor(
    @JvmField val packageName: String,
    @JvmField val label: String,
    @JvmField val isDots: Boolean = false,
) {
    /**
     * Equality and hash use only the package name, so two candidates of one pack with different
     * labels or isDots are equal.
     */
    override fun equals(other: Any?): Boolean = other is IconCandidate && other.packageName == packageName

    override fun hashCode(): Int = packageName.hashCode()

    /**
     * The label is what a list shows for the candidate.
     */
    override fun toString(): String = label
}

typealias IconPackOption = IconCandidate

/** Icon packs by label, ignoring case. */
object IconPackComparator : Comparator<IconCandidate> {
    /**
     * Ignores case: "Pack" and "pack" compare as 0.
     */
    override fun compare(a: IconCandidate, b: IconCandidate): Int = a.label.compareTo(b.label, ignoreCase = true)
}
