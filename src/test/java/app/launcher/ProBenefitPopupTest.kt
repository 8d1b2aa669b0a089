package app.launcher

import android.content.Intent
import android.os.Looper
import android.view.View
import dralalio.launcher.purchase.ui.PurchaseProActivity
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The pro upsell sheets: the discovery prompt and an item's feature hint. */
@RunWith(RobolectricTestRunner::class)
class ProBenefitPopupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component = AppStarts.start()
    private val popup = ProBenefitPopup(component)

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    private fun texts(sheet: DialogSheet<*>) = sheet.items.map { (it as SheetItemAdapter.TextItem).text.toString() }

    @Test
    fun theDiscoveryPromptListsTheBenefitsAndItsUpgradeButtonOpensTheProScreen() {
        // Home is started first so the sheet has the home screen to show on.
        home()
        popup.showDiscoveryPrompt()
        val sheet = component.dialogManager.getCurrentDialog() as DialogSheet<*>
        assertEquals("You found a Pro feature", sheet.title.toString())
        assertTrue(texts(sheet).containsAll(listOf("Widgets in pop-ups", "Pop-ups everywhere")))
        // Picks the upgrade among the header actions by its text.
        val upgrade = sheet.items.filterIsInstance<SheetItemAdapter.HeaderActionItem>().first { "Get Pro" in it.text }
        upgrade.onClick.invoke(View(app))
        assertEquals(PurchaseProActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFeatureHintShowsTheItemsSheetOnTheHomeScreenWithTheUpgradeWhileNotPro() {
        home()
        val item = ShortcutItem(component, ShortcutEntity(packageName = app.packageName, shortcutId = "compose", label = "Compose"))
        // True means the hint is taken; the sheet itself comes later.
        assertTrue(popup.showFeatureHint(item, object : ListItem() {}, View(app)))
        // The sheet arrives asynchronously, so the test waits for it.
        await { component.dialogManager.getCurrentDialog() is BenefitSheet }
        val sheet = component.dialogManager.getCurrentDialog() as BenefitSheet
        assertEquals("Compose", sheet.title.toString())
        assertFalse(sheet.proEnabled)
        assertTrue("Pop-ups are part of Pro, with more:" in texts(sheet))

        // With the sheet up, the key trigger is taken and marks it as shown once.
        assertTrue(popup.tryShowSheet(SheetTrigger.KEY))
        assertTrue(sheet.shownOnce)
        assertTrue(popup.hideSheet())
        assertNull(component.dialogManager.getCurrentDialog())
        // A second hide finds nothing to hide and returns false.
        assertFalse(popup.hideSheet())
    }
}
