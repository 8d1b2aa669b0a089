package app.launcher

/** A FAB action that opens a web search in the [provider] app; [kind] is the FAB's action type. */
class FabSearchAction(val provider: String, val kind: Int)
