package app.launcher

/** The receiver of the functions that act on an item's view in a list. */
interface ItemViewScope
