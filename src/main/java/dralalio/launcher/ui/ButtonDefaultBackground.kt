package dralalio.launcher.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan

/**
 * Text helpers of the dialog buttons.
 */
class ButtonDefaultBackground {
    companion object {
        /**
         * The label, with the description below it in smaller text when there is one.
         */
        fun joinLabels(label: CharSequence, description: CharSequence?): CharSequence {
            // A null or empty description returns the label itself, with no newline and no span.
            if (description.isNullOrEmpty()) return label
            val text = SpannableStringBuilder(label).append('\n')
            val start = text.length
            text.append(description)
            // Only the description is shrunk to 0.8. For "Open" plus "App", the span covers 5 to
            // 8. Exclusive ends keep text appended later at full size.
            text.setSpan(RelativeSizeSpan(0.8f), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return text
        }
    }
}
