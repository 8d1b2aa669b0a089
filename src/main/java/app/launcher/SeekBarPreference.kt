/*
 * Shows an integer setting as a seek bar row whose position maps linearly onto a min to max range
 * in steps. Each bind validates the range, reloads the stored value, repositions the title,
 * summary and badge, and reuses or inflates the seek bar. Dragging updates the value and its
 * label, and the value is saved only when the drag finishes. When tagHolder is set, each
 * intermediate value is also applied at once as the launcher icon size.
 */
package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit

import dralalio.launcher.R
import kotlin.Unit

import de.Maxr1998.modernpreferences.Preference
import de.Maxr1998.modernpreferences.PreferencesAdapter
import de.Maxr1998.modernpreferences.views.ModernSeekBar

class SeekBarPreference(key: String) : Preference(key) {
    var min: Int = 0
    var max: Int = 0
    var defaultValue: Int? = null
    var step: Int = 1
    var value: Int = 0
    var formatter: (Int) -> String = Int::toString

    var tagHolder: WidgetTag? = null

    /**
     * Throws if min exceeds max or defaultValue lies outside min..max; otherwise loads the stored
     * value, falling back to defaultValue or min.
     */
    fun validateAndLoad() {
        if (min > max) throw IllegalStateException("Minimum value can't be greater than maximum!")

        defaultValue?.also {
            if (!(min..max).contains(it)) throw IllegalStateException("Default value must be in between min and max!")
        }

        val defValue = defaultValue ?: min

        value = getInt(defValue)
    }

    /**
     * Integer division truncates: with min 50 and step 10, a value of 85 maps to progress 3.
     */
    fun Int.toProgress() = (this - min) / step

    override fun getWidgetLayoutResource() = R.layout.map_preference_widget_seekbar_stub

    override fun bindViews(holder: PreferencesAdapter.ViewHolder) {
        super.bindViews(holder)
        // Runs on every bind, so a stored value changed elsewhere is picked up again.
        validateAndLoad()
        with(holder.root) {
            background = null
            clipChildren = false
        }

        with(holder.title) {
            val firstParams = layoutParams as ConstraintLayout.LayoutParams
            firstParams.topToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            // 40 dp, converted to pixels with the display density.
            firstParams.bottomMargin = (40 * holder.itemView.resources.displayMetrics.density).toInt()
            layoutParams = firstParams
        }
        with(holder.summary!!) {
            val secondParams = layoutParams as ConstraintLayout.LayoutParams
            secondParams.bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams = secondParams
        }
        holder.badge?.also {
            with(it) {
                val tagViewParams = layoutParams as ConstraintLayout.LayoutParams
                tagViewParams.bottomMargin = 0
                layoutParams = tagViewParams
            }
        }

        with(holder.widget as Space) {
            val inflater = LayoutInflater.from(context)

            // The seek bar is inflated once and cached in the space's tag, the text view in the seek bar's tag
            val seekBar = (tag ?: inflater.inflate(R.layout.map_preference_widget_seekbar, holder.root)
                .findViewById<View>(android.R.id.progress)) as ModernSeekBar
            val progressText = (seekBar.tag ?: holder.itemView.findViewById<View>(R.id.progress_text)) as TextView

            seekBar.isEnabled = enabled
            seekBar.max = max.toProgress()
            seekBar.progress = value.toProgress()
            seekBar.hasTickMarks = false
            defaultValue?.let { seekBar.default = it.toProgress() }
            seekBar.setOnSeekBarChangeListener(SeekBarChangeListener { progress, finished ->
                if (finished) {
                    // Saves the value already set by the last progress callback rather than
                    // recomputing it from progress.
                    commitInt(value)
                    return@SeekBarChangeListener
                }

                // Progress 3 with min 50 and step 10 gives 80.
                val newValue = min + progress * step

                this@SeekBarPreference.tagHolder?.also {
                    // Assumes the tag is an IconSizeTag whose screen is a LookSettingsScreen; any
                    // other type throws ClassCastException while dragging.
                    with((it as IconSizeTag).screen as LookSettingsScreen) {
                        appDependencies.iconPackManager.setIconSize(newValue)
                        appDependencies.iconCache.refresh(appDependencies)
                        changeNotifier.requestRebind("dralalio.launcher.key.ICON_SIZE_TYPE")

                        appDependencies.analytics.logEvent("pref_icon_size")
                    }
                }

                this@SeekBarPreference.value = newValue
                progressText.text = formatter(newValue)
            })
            tag = seekBar

            with(progressText) {
                isEnabled = enabled
                text = formatter(this@SeekBarPreference.value)
            }
            seekBar.tag = progressText
        }
    }

    interface WidgetTag
}
