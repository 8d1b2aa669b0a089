package app.launcher

/** Shortens the typed search query (SearchSuspend calls its truncate); one for the app, in the container. */
class TextTruncator {
    /** The query as it is searched: without the blanks around it, each run of blanks within made one space. */
    fun truncate(text: String): String = text.trim().replace(BLANKS, " ")

    private companion object {
        // For example, "  a \t b " becomes "a b", and an all-blank query becomes empty.
        val BLANKS = Regex("\\s+")
    }
}
