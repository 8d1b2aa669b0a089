package app.launcher

/** Where the launches of items are recorded: each counts a use of the item, which the home page's most used apps follow. */
class LaunchEvents {
    fun onLaunched(component: AppComponent, item: LauncherItem, window: ListItem?) {
        AppLog.d("Launched $item")
        item.addUse()
        component.item.updateMostUsed()
    }
}
