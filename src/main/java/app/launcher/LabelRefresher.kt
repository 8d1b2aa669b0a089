package app.launcher

import android.os.Build
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Reads the apps' labels (into the model, LauncherModel.updatePackage) and icons again ([scope] says which properties
 * changed: the labels after a language change, the icons after an icon pack change, or all), so
 * the app list shows them anew.
 */
class LabelRefresher(app: AppComponent, scope: Scope, saveToDb: Boolean = false) {
    enum class Scope { ALL_LABELS, ALL_ICONS, APP_ALL_PROPERTIES }

    init {
        // The labels are read for the system's language: its state is kept, so that a language
        // broadcast (AppEventReceiver) reads them again only when it changes.
        if (scope != Scope.ALL_ICONS) app.prefs.edit().putString("dralalio.launcher.key.SYSTEM_STATE", systemState(app)).apply()
        // The work below runs in a coroutine, so the constructor returns before it ends.
        app.launch {
            // Relabelled apps reach the list through the model's change; the icons are drawn again here.
            if (scope != Scope.ALL_ICONS) for (user in app.profiles.profiles) app.model.updatePackage(null, user)
            if (scope != Scope.ALL_LABELS) {
                // Each slot takes its app's icon anew (the pack's, if one is selected), and loads it again where it shows.
                val activities = app.profiles.profiles.flatMap { app.launcherApps.getActivityList(null, it) }
                for (slot in app.model.slots.orEmpty().filterNotNull()) {
                    // Matching both component and user keeps another profile's copy of the app
                    // from giving this slot its icon. A slot with no match keeps its stored icon
                    // but is still marked for reloading.
                    activities.firstOrNull { it.componentName == slot.appInfo.component && it.user == slot.appInfo.user }
                        ?.let { ModelSnapshot.storeAppIcon(app, slot.key.id, it) }
                    slot.iconLoaded = false
                }
                app.get<LauncherKeyRouter>().refresh()
            }
        }
    }

    companion object {
        /** The system's languages and Android version. */
        @JvmStatic
        fun systemState(app: AppComponent): String {
            // With managed profiles on, the whole locale list counts; otherwise only the default
            // locale does.
            val syncString = if (BuildFlags.managedProfiles) app.context.resources.configuration.locales.toLanguageTags() else Locale.getDefault().toString()
            // The state is the language text, a dash, then the version part, so a change in either
            // makes a new state.
            return VersionKeyBuilder.build(StringBuilder().append(syncString).append('-'), Build.VERSION.SDK_INT, "-1")
        }
    }
}
