package app.launcher

/** The list pages a list item belongs to, and the page the home screen is on (the home page, all apps, search, the feed being edited). */
enum class SearchTarget { HOME, ALL, SEARCH, EDIT_FEED }
