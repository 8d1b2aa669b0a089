package dralalio.launcher.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.CommunityScreen
import app.launcher.CreditsScreen
import app.launcher.FeatureSettingsScreen
import app.launcher.LicensesScreenFactory
import app.launcher.LookSettingsScreen
import app.launcher.PreferenceContext
import app.launcher.PreferenceScreenBase
import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.PreferencesAdapter
import dralalio.launcher.R

/**
 * The launcher's settings: a list of the screens (features, look, community, licenses), each
 * opened in place; back returns to the list. Started with a screen's key, it shows that screen.
 */
class SettingsActivity : PreferenceContext() {
    lateinit var screens: List<PreferenceScreenBase>
    lateinit var adapter: PreferencesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class finished the activity, nothing is built and screens and adapter stay
        // uninitialised. That is why onResume, onPause and canHandleBackPress check them first.
        if (isFinishing) return
        val app = launcherApp
        // Only the credits key selects a single screen. Any other key, or none, gives the full
        // list.
        screens = when (intent.getStringExtra(EXTRA_SCREEN)) {
            "KEY_SCREEN_CREDITS" -> listOf(CreditsScreen(app))
            else -> listOf(FeatureSettingsScreen(app), LookSettingsScreen(app), CommunityScreen(app), LicensesScreenFactory(app))
        }
        val root = PreferenceScreen.Builder(this)
        root.titleRes = R.string.quick_action_settings
        for (screen in screens) {
            screen.host = this
            // The screens build their entries hidden: the settings show them.
            screen.buildPreferenceScreen(this, root).visible = true
        }
        adapter = PreferencesAdapter(root.build())
        setContentView(RecyclerView(this).apply {
            id = R.id.recycler_view
            layoutManager = LinearLayoutManager(this@SettingsActivity)
            adapter = this@SettingsActivity.adapter
        })
    }

    override fun onResume() {
        super.onResume()
        if (!::screens.isInitialized) return
        for (screen in screens) {
            // Each screen is registered on every resume and unregistered on pause, so it hears
            // preference changes only while in front.
            launcherApp.prefs.registerOnSharedPreferenceChangeListener(screen)
            screen.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!::screens.isInitialized) return
        for (screen in screens) launcherApp.prefs.unregisterOnSharedPreferenceChangeListener(screen)
    }

    /** Back from a screen to the list. */
    fun goBack() {
        adapter.goBack()
    }

    /**
     * Handled only while the adapter can step back a level. Otherwise false, and the default back
     * action runs.
     */
    override fun canHandleBackPress(): Boolean = ::adapter.isInitialized && adapter.goBack()

    companion object {
        const val EXTRA_SCREEN = "dralalio.launcher.extra.SETTINGS_SCREEN"

        /** Opens the settings, growing out of the source view when there is one. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, source: View?, screen: String? = null) {
            // Scales up from the source's full bounds. With no source, options is null and the
            // default animation is used.
            val options = source?.let { ActivityOptionsCompat.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }
            val intent = Intent(context, SettingsActivity::class.java).putExtra(EXTRA_SCREEN, screen)
            // Starting an activity from a context that is not an activity requires a new task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent, options)
        }
    }
}
