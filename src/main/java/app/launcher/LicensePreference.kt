package app.launcher

import android.content.Context
import android.text.TextUtils
import de.Maxr1998.modernpreferences.Preference

/** A library on the licenses screen: its name, then its author above the licence text. */
class LicensePreference(key: String) : Preference(key) {
    @JvmField
    var authorRes = 0

    override fun resolveSummary(context: Context): CharSequence? =
        if (authorRes == 0) super.resolveSummary(context)
        else TextUtils.concat(context.getText(authorRes), "\n\n", super.resolveSummary(context) ?: "")
}
