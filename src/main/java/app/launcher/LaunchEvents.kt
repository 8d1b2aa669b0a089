package app.launcher

/** Where the launches of items are recorded. */
class LaunchEvents {
    fun onLaunched(component: AppComponent, item: LauncherItem, window: ListItem?) {
        AppLog.d("Launched $item")
    }
}
