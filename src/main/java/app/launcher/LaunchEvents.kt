package app.launcher

/** Where the launches of items are recorded: each counts a use of the item (an app's is kept in the preferences), which the home page's most used apps follow. */
class LaunchEvents {
    fun onLaunched(component: AppComponent, item: LauncherItem, window: ListItem?) {
        AppLog.d("Launched $item")
        // Every launch counts a use, but only apps have theirs written to the preferences, under
        // their component's use key.
        val uses = item.addUse()
        if (item is AppShortcutItem) component.prefs.edit().putInt(ItemSet.useKey(item.appInfo.component), uses).apply()
        // The most used list is worked out again on every launch.
        component.item.updateMostUsed()
    }
}
