package app.launcher

import de.Maxr1998.modernpreferences.PreferenceScreen
import dralalio.launcher.R

/** The look of the home screen: the icon size, which the slider applies live as it moves. */
class LookSettingsScreen(launcher: AppComponent) : PreferenceScreenBase(launcher, "KEY_SCREEN_LOOK") {
    @JvmField
    val appDependencies: AppComponent = launcher

    /** The built screen; a slider's change rebinds its entries. */
    lateinit var changeNotifier: PreferenceScreen

    override fun getPreferenceKey() = "pref_screen_look"

    override fun buildPreferenceScreen(preferenceContext: PreferenceContext, parentBuilder: PreferenceScreen.Builder): PreferenceScreen {
        val builder = PreferenceScreen.Builder(parentBuilder, key)
        builder.titleRes = R.string.pref_category_look
        builder.addPreferenceItem(SeekBarPreference("dralalio.launcher.key.ICON_SIZE_PERCENTAGE").apply {
            titleRes = R.string.pref_icon_size
            min = 50
            max = 150
            step = 5
            defaultValue = 100
            formatter = { "$it %" }
            tagHolder = IconSizeTag(this@LookSettingsScreen)
        })
        changeNotifier = builder.build()
        parentBuilder.addPreferenceItem(changeNotifier)
        return changeNotifier
    }
}

/** Marks the icon-size slider: its screen applies each step to the home screen. */
class IconSizeTag(@JvmField val screen: PreferenceScreenBase) : SeekBarPreference.WidgetTag
