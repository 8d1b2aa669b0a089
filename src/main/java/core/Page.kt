package core

/** The pages of the home screen: the home page, the whole app list and search. */
enum class Page { HOME, ALL, SEARCH }
