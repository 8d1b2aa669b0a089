package app.launcher

/** The group an item sorts in before its rank: items of the list first, then containers. */
enum class ItemCategory { standard, container }
