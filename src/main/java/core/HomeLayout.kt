package core

/**
 * The home screen's view model goes by this name in core; HomeViewModel in app.launcher is the
 * type itself.
 */
typealias HomeLayout = app.launcher.HomeViewModel
