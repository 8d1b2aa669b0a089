package launcher

/** The titles of events that the home screen leaves out; none until one is added. */
object EventFilter {
	/**
	 * Only whole titles match, exactly and with case.
	 */
	val excludedTitles = HashSet<String>()

	fun isExcluded(title: String): Boolean = title in excludedTitles
}
