package app.launcher

import kotlinx.coroutines.launch

/**
 * Reads the apps' labels and icons again from the package manager ([scope] says which properties
 * changed: the labels after a language change, the icons after an icon pack change, or all), so
 * the app list shows them anew.
 */
class LabelRefresher(app: AppComponent, scope: Scope, saveToDb: Boolean = false) {
    enum class Scope { ALL_LABELS, ALL_ICONS, APP_ALL_PROPERTIES }

    init {
        app.launch { app.get<LauncherKeyRouter>().refresh() }
    }
}
