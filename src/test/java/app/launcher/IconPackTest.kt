package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.icon.ApplyIconPackActivity
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader
import java.lang.reflect.Proxy

/** Icon packs: the installed ones listed with the sentinels, their appfilter, the picker and the app list. */
@RunWith(RobolectricTestRunner::class)
// LauncherActivityInfo's labels need the ICU data of Robolectric's native runtime (under legacy graphics each label is its package name).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconPackTest {
    private val component = AppStarts.start()
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)

    /** An icon pack's resources: its appfilter.xml and drawables named in it (solid colours). */
    class PackResources(base: Resources, private val appfilter: String, private val drawables: Map<String, Int>) :
        Resources(base.assets, base.displayMetrics, base.configuration) {
        // Only "appfilter" resolves as XML, with id 1. A drawable gets 0x100 plus its position in
        // the map, and 0 when it is not named. With mail, back and upon given in that order,
        // "back" is 0x101.
        override fun getIdentifier(name: String, defType: String?, defPackage: String?): Int = when (defType) {
            "xml" -> if (name == "appfilter") 1 else 0
            "drawable" -> drawables[name]?.let { 0x100 + drawables.keys.indexOf(name) } ?: 0
            else -> 0
        }

        // Reverses the numbering above: id 0x101 takes the second colour. This relies on mapOf
        // keeping insertion order.
        override fun getDrawable(id: Int, theme: Theme?): Drawable = ColorDrawable(drawables.values.elementAt(id - 0x100))

        override fun getXml(id: Int): XmlResourceParser {
            val parser = XmlPullParserFactory.newInstance().newPullParser().apply { setInput(StringReader(appfilter)) }
            // Calls are forwarded to a plain pull parser, which has only XmlPullParser's methods.
            // close, declared on XmlResourceParser, would fail on it, so it answers null.
            return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, method, args ->
                if (method.name == "close") null else method.invoke(parser, *(args ?: emptyArray()))
            } as XmlResourceParser
        }
    }

    /**
     * Registers the package, an activity resolving the icon-pack action, and its resources.
     * Together these let the pack be listed and its appfilter read.
     */
    private fun installPack(packageName: String, label: String, appfilter: String = "<resources/>", drawables: Map<String, Int> = emptyMap()) {
        val appInfo = ApplicationInfo().also { it.packageName = packageName; it.nonLocalizedLabel = label; it.flags = ApplicationInfo.FLAG_INSTALLED }
        pm.installPackage(PackageInfo().also { it.packageName = packageName; it.applicationInfo = appInfo })
        val resolve = ResolveInfo().also { it.activityInfo = ActivityInfo().also { a -> a.packageName = packageName; a.name = "$packageName.Main"; a.applicationInfo = appInfo } }
        // The pack query finds packs through this action. A package without it is not listed.
        pm.addResolveInfoForIntent(Intent("org.adw.launcher.THEMES"), resolve)
        // Looked up by package name when the pack's resources are asked for.
        ShadowPackageManager.resources[packageName] = PackResources(app.resources, appfilter, drawables)
    }

    /**
     * Runs the main-thread tasks that are due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The colour at the centre of an app's icon, as the slot's icon bytes decode to a bitmap. */
    private fun centre(icon: Drawable?): Int = (icon as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun installedPacksAreListedAfterTheDotsAndThePickerAppliesOne() {
        // Installed in reverse order, with one label lower-case, so the expected list shows the
        // packs are sorted and not just kept in install order.
        installPack("com.b.pack", "beta")
        installPack("com.a.pack", "Alpha")
        val packs = component.iconPacks.queryIconPacks()
        // The "~dots~" sentinel always comes first.
        assertEquals(listOf("~dots~", "com.a.pack", "com.b.pack"), packs.map { it.packageName })

        startHomeThenLeave()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        component.iconPacks.showIconPackDialog(null)
        idle()
        val texts = views(host.rootView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        // Only shown texts, in screen order, are compared; empty texts are dropped.
        assertEquals(listOf("Icon pack", "No icon pack", "Dots", "Alpha", "beta", "Get more icon packs"), texts.filter { it.isNotEmpty() })
        var row: View = views(host.rootView).first { (it as? TextView)?.text == "beta" }
        // The label itself has no listener, so the walk goes up to the clickable row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        idle()
        assertEquals("com.b.pack", component.iconSelection.selected)
        // Picking a pack also closes the dialog.
        assertNull(component.dialogManager.getCurrentDialog())
    }

    @Test
    fun dotsNeedProAndAPackThatIsGoneIsDropped() {
        installPack("com.a.pack", "Alpha")
        val controller = component.iconPacks
        component.iconSelection.setSelected(component, "~dots~")
        // Without Pro the dots sentinel is cleared. Next, a pack no longer installed is cleared,
        // and an installed one is kept.
        controller.updateSelection(controller.queryIconPacks(), component.iconSelection.selected)
        assertNull(component.iconSelection.selected)

        component.iconSelection.setSelected(component, "com.gone.pack")
        controller.updateSelection(controller.queryIconPacks(), component.iconSelection.selected)
        assertNull(component.iconSelection.selected)

        component.iconSelection.setSelected(component, "com.a.pack")
        controller.updateSelection(controller.queryIconPacks(), component.iconSelection.selected)
        assertEquals("com.a.pack", component.iconSelection.selected)
    }

    @Test
    fun appfilterGivesTheMappedIconsTheBackAndTheScale() {
        // iconback is read from img1. The item without a drawable is skipped. No iconmask is
        // given, so mask stays null.
        installPack("com.a.pack", "Alpha", """
            <resources>
              <iconback img1="back"/>
              <iconupon img="upon"/>
              <scale factor="0.75"/>
              <item component="ComponentInfo{com.mail/com.mail.Main}" drawable="mail"/>
              <item component="ComponentInfo{com.broken/com.broken.Main}"/>
            </resources>""".trimIndent(), mapOf("mail" to Color.RED, "back" to Color.BLUE, "upon" to Color.GREEN))
        // loadAppFilter gives null for a package that is not installed, as the last assertion
        // shows.
        val pack = IconPackController.loadAppFilter(app, "com.a.pack")!!
        assertEquals(mapOf("ComponentInfo{com.mail/com.mail.Main}" to "mail"), pack.icons)
        assertEquals("back", pack.background)
        assertEquals("upon", pack.upon)
        assertNull(pack.mask)
        assertEquals(0.75f, pack.scale)
        assertEquals(Color.RED, (pack.iconFor(ComponentName("com.mail", "com.mail.Main")) as ColorDrawable).color)
        // A component missing from the appfilter gets no icon from the pack.
        assertNull(pack.iconFor(ComponentName("com.other", "com.other.Main")))
        assertNull(IconPackController.loadAppFilter(app, "com.not.installed"))
    }

    @Test
    fun theAppListShowsTheSelectedPacksIcons() {
        installPack("com.a.pack", "Alpha", """<resources><item component="ComponentInfo{com.mail/com.mail.Main}" drawable="mail"/></resources>""",
            mapOf("mail" to Color.RED))
        installApp("com.mail", "Mail")
        val list = component.appList
        await { list.apps.size == 1 }
        // Before any pack is applied, the app's own icon shows.
        assertNotEquals(Color.RED, centre(list.apps.single().icon))

        component.iconSelection.applySelection(component, IconCandidate("com.a.pack", "Alpha"))
        // The pack's icons replace the list's icons once main-thread work has run.
        idle()
        assertEquals(Color.RED, centre(list.apps.single().icon))
        assertTrue(component.iconSelection.current() != null)
    }

    @Test
    fun anIconPackAppliesItselfThroughTheConfirmDialogOverTheHomeScreenToEveryIcon() {
        installPack("com.a.pack", "Alpha", """<resources><item component="ComponentInfo{com.mail/com.mail.Main}" drawable="mail"/></resources>""",
            mapOf("mail" to Color.RED))
        installApp("com.mail", "Mail")
        // Home stays started behind the screen that the pack app opens.
        Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        val intent = Intent("dralalio.launcher.action.APPLY_ICON_PACK").putExtra(ApplyIconPackActivity.EXTRA_PACKAGE_NAME, "com.a.pack")
        val activity = Robolectric.buildActivity(ApplyIconPackActivity::class.java, intent).setup().get()
        val content = activity.rootView.findViewById<View>(R.id.content_wrapper)
        await { content.alpha == 1f } // HeaderBinder shows the header once its label and icon are in
        val texts = views(activity.rootView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue("Apply this icon pack?" in texts && "Alpha" in texts)
        var ok: View = views(activity.rootView).first { it.isShown && (it as? TextView)?.text == "OK" }
        while (!ok.hasOnClickListeners()) ok = ok.parent as View
        ok.performClick()
        await { activity.isFinishing } // the label loads on the IO dispatcher
        assertEquals("com.a.pack", component.iconSelection.selected)
        assertEquals("Alpha", component.preferences.getString("dralalio.launcher.key.ICON_PACK_LABEL", null))
        // Applying goes back to the home screen.
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(activity.isFinishing)
        // The icons are swapped in later, so the test waits for the red centre.
        await { component.appList.apps.singleOrNull()?.let { centre(it.icon) } == Color.RED }
    }

    /**
     * Edit icon or name on an app's options sheet, then a pack: the pack's icon for this app shows on its row, the other rows keep
     * theirs, also after the process starts again with another app removed meanwhile (the slots numbered anew); Reset takes it away for good.
     */
    @Test
    fun anIconPackIconChosenForOneAppShowsOnItsRowAlsoAfterARestartUntilReset() {
        installPack("com.a.pack", "Alpha", """<resources><item component="ComponentInfo{com.mail/com.mail.Main}" drawable="mail"/></resources>""",
            mapOf("mail" to Color.RED))
        installApp("com.atlas", "Atlas")
        installApp("com.mail", "Mail")
        installApp("com.maps", "Maps")
        // A component started again now that the pack and the three apps are installed. It shadows
        // the field's.
        val component = AppStarts.start()
        fun startHome(): RecyclerView {
            val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
            return home.findViewById<RecyclerView>(R.id.recycler_view).also { layOut(it) }
        }
        val list = startHome()
        val home = list.context as HomeActivity
        fun row(list: RecyclerView, label: String) = views(list).first { (it as? TextView)?.text?.toString() == label } as TextView
        // A tall layout binds every row before reading the row's start drawable.
        fun centreOf(list: RecyclerView, label: String): Int { list.layout(0, 0, 1080, 4000); return centre(row(list, label).compoundDrawablesRelative[0]) }
        assertTrue(row(list, "Mail").performLongClick())
        idle()
        // The sheet's lists are laid out first, so their rows exist as views.
        fun layOutLists(): List<View> = views(home.window.decorView).onEach { if (it is RecyclerView) layOut(it) }
        fun tap(text: String) {
            layOutLists()
            var view: View = views(home.window.decorView).first { it.isShown && (it as? TextView)?.text?.toString() == text }
            while (!view.hasOnClickListeners()) view = view.parent as View
            view.performClick()
            idle()
        }
        fun tapRow(type: LauncherEvent) {
            val sheet = layOutLists().filterIsInstance<RecyclerView>().single { it.adapter is AppOptionsSheet }
            // findViewHolderForAdapterPosition is null for a row that is not laid out, and the !!
            // then fails the test.
            sheet.findViewHolderForAdapterPosition((sheet.adapter as AppOptionsSheet).items.indexOfFirst { it.type == type })!!.itemView.performClick()
            idle()
        }
        tapRow(LauncherEvent.MORE)
        tapRow(LauncherEvent.EDIT_ICON_OR_NAME)
        tap(app.getString(R.string.edit_icon_button))
        tap("Alpha")
        // The chosen icon is stored as the app's custom icon; the other apps keep their own.
        await { centreOf(list, "Mail") == Color.RED }
        assertNotEquals(Color.RED, centreOf(list, "Maps"))

        // Removing Atlas before the restart numbers the slots anew. Mail's custom icon must still
        // follow Mail, not its old slot.
        uninstallApp("com.atlas")
        val restarted = AppStarts.start()
        val again = startHome()
        await { centreOf(again, "Mail") == Color.RED }
        assertNotEquals(Color.RED, centreOf(again, "Maps"))

        // The picker's Reset icon.
        restarted.iconPacks.loadIcons(restarted.model.getActiveSlots().single { it.label == "Mail" }, null)
        await { centreOf(again, "Mail") != Color.RED }
        // A further restart shows the Reset was stored, not just shown.
        AppStarts.start()
        assertNotEquals(Color.RED, centreOf(startHome(), "Mail"))
    }

    /** An app update that changes only its icon (LauncherApps tells of the installed package again): its row shows the new icon at once. */
    @Test
    fun anUpdatedAppsNewIconShowsAtOnce() {
        installApp("com.mail", "Mail")
        val list = component.appList
        await { list.apps.size == 1 }
        assertNotEquals(Color.RED, centre(list.apps.single().icon))
        // Only the icon changes. The LauncherApps callback below is what tells the list.
        pm.setUnbadgedApplicationIcon("com.mail", ColorDrawable(Color.RED))
        shadowOf(app.getSystemService(android.content.pm.LauncherApps::class.java)).notifyPackageAdded("com.mail")
        await { centre(list.apps.single().icon) == Color.RED }
    }

    @Test
    fun withoutAnInstalledPackOrAPackageNameTheApplyScreenCloses() {
        startHomeThenLeave()
        val intent = Intent("dralalio.launcher.action.APPLY_ICON_PACK").putExtra(ApplyIconPackActivity.EXTRA_PACKAGE_NAME, "com.gone.pack")
        // An unknown pack closes the screen at once, as does a missing package name. Neither
        // touches the selection.
        assertTrue(Robolectric.buildActivity(ApplyIconPackActivity::class.java, intent).setup().get().isFinishing)
        val noPackage = Intent("dralalio.launcher.action.APPLY_ICON_PACK")
        assertTrue(Robolectric.buildActivity(ApplyIconPackActivity::class.java, noPackage).setup().get().isFinishing)
        assertNull(component.iconSelection.selected)
    }
}
