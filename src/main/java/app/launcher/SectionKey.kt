package app.launcher

/** What a section of the list is known by: the label the track shows for it. */
data class SectionKey(val label: String)
