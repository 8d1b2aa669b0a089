package core

/**
 * Names in core for the launcher's list, scroll and search types.
 */
typealias HomeListController = app.launcher.IconPackGrid
typealias HomeScrollInfo = app.launcher.FastScrollController
typealias SearchController = app.launcher.ToolbarSearchController
