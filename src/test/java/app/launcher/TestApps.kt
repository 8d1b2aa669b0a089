package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.ViewGroup
import com.google.common.collect.Multimap
import dralalio.launcher.ui.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLauncherApps

/**
 * Puts a launchable app ([pkg]/[pkg].Main, labelled [label], with the ApplicationInfo [flags]) into the host's package manager and
 * LauncherApps, and tells LauncherApps' callbacks, as a device does when an app is installed.
 */
fun installApp(pkg: String, label: String = pkg, flags: Int = 0) {
    installLauncherActivity(pkg, label, flags)
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val component = ComponentName(pkg, "$pkg.Main")
    // The label is set on the activity and on its application, so either lookup gives it.
    pm.addActivityIfNotPresent(component).apply { nonLocalizedLabel = label; applicationInfo.nonLocalizedLabel = label }
    // A MAIN/LAUNCHER filter, so that a package-manager query for launchable activities finds the
    // component.
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps::class.java)).notifyPackageAdded(pkg)
}

/** Takes the app's activities out of LauncherApps and tells its callbacks, as a device does when the app is uninstalled. */
fun uninstallApp(pkg: String) {
    // ShadowLauncherApps keeps its activities in a static field, hence get(null) and the
    // reflective access.
    val activities = ShadowLauncherApps::class.java.getDeclaredField("activityList").apply { isAccessible = true }.get(null) as Multimap<*, *>
    // removeIf on the entries view takes the entries out of the multimap itself.
    activities.entries().removeIf { (it.value as LauncherActivityInfo).componentName.packageName == pkg }
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps::class.java)).notifyPackageRemoved(pkg)
}

/** Puts an activity ([pkg]/[pkg].Main, labelled [label]) of the current user into the host's LauncherApps, its package enabled. */
fun installLauncherActivity(pkg: String, label: String, flags: Int = 0) {
    val context = RuntimeEnvironment.getApplication()
    // LauncherActivityInfo has no public constructor, so the test builds one through reflection.
    val create = LauncherActivityInfo::class.java.getDeclaredConstructor(Context::class.java, LauncherActivityInfoInternal::class.java)
    create.isAccessible = true
    val info = ActivityInfo().apply {
        packageName = pkg
        name = "$pkg.Main"
        nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { packageName = pkg; this.flags = flags }
    }
    val launcherApps = shadowOf(context.getSystemService(LauncherApps::class.java))
    // The activity belongs to the current user, the one Process.myUserHandle() names.
    launcherApps.addActivity(Process.myUserHandle(), create.newInstance(context, LauncherActivityInfoInternal(info, null, Process.myUserHandle())))
    launcherApps.addEnabledPackage(Process.myUserHandle(), pkg)
}

/** The home screen as Android starts it (MAIN/HOME), then covered (stopped) by the screen that the test opens next. */
fun startHomeThenLeave() {
    // Stopping the home screen leaves it as a device would, under whatever activity the test opens
    // next.
    Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().pause().stop()
}

/** The view and every view under it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** Lays the view out at 1080 x 4000 px, as a tall screen would, so that a list binds its rows. */
fun layOut(view: View) {
    // EXACTLY specs force the size, so a list lays out rows down to 4000 px.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 4000)
}

/** A plain activity of the app's base class for the dialogs and pages that tests show. */
class HostActivity : BaseLauncherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // An AppCompat theme is set before super.onCreate, since an AppCompat activity needs one
        // from its creation.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}
