package launcher

/** The calendar repository's owner: the app's component. */
typealias Canceller = app.launcher.AppComponent
