package app.launcher

/** One row of a launcher list. ItemWindow is the same class. */
abstract class ListItem
