package app.launcher

/** Shortens the typed search query (SearchSuspend calls its truncate); one for the app, in the container. */
class TextTruncator
