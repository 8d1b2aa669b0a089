/*
 * Asks the user where the weather location comes from, using a single-choice sheet. show first
 * checks Play services availability on the IO dispatcher and then resumes on the caller's context.
 * It then builds the sheet through the dialog manager. The automatic option (id true) is included
 * only when that check succeeds, and the fixed option (id false) is always included. The current
 * choice is preselected, and the selected ids are handed to prefsHolder together with the weak
 * dialog reference. The private extensions at the bottom wrap the builder's static calls with
 * fixed argument lists.
 */
package app.launcher

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import dralalio.launcher.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WeatherLocationPrompt(
    private val prefsHolder: PrefsHolder,
    private val dialogRef: WeakReference<PreferenceContext>
) {

    suspend fun show() {
        // The automatic option is only offered when the availability check reports success (0).
        val automaticAvailable = withContext(Dispatchers.IO) {
            PlayServicesAvailability.instance.isGooglePlayServicesAvailable(prefsHolder.context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS
        }

        prefsHolder.dialogManager.showGeneric<Boolean>(
            block = {
                title(R.string.dialog_weather_location_title)
                message(R.string.weather_location_notice)
                if (automaticAvailable) {
                    item(true, R.string.weather_location_automatic)
                }
                item(false, R.string.weather_location_fixed)

                if (prefsHolder.currentValue() != null) {
                    // Skipped when no value is stored, so the sheet opens with nothing selected.
                    updateSelection(prefsHolder.selectedItemId())
                }

                showGeneric(cancelable = true) { prefsHolder.onDialogItemSelected(it, dialogRef) }
            }
        )
    }

}

// The prompt's sheet: a radio item for each location source, the choice going to the listener.
private fun DialogSheet<Boolean>.Builder.title(titleRes: Int) = setTitle(titleRes)

private fun DialogSheet<Boolean>.Builder.message(messageRes: Int) = DialogSheet.Builder.addMessage(this, messageRes, false, 2, null)

private fun DialogSheet<Boolean>.Builder.item(id: Boolean, labelRes: Int) =
    DialogSheet.Builder.addRadioButton(this, id, labelRes, null, 0, null, null, null, false, 0xFC, null)

/**
 * cancelable is set before the listener is registered; the listener receives the selected ids as a
 * collection.
 */
private fun DialogSheet<Boolean>.Builder.showGeneric(cancelable: Boolean, listener: (Collection<Boolean>) -> kotlin.Unit) {
    this.cancelable = cancelable
    DialogSheet.Builder.setSelectionListener(this, false, false, listener, 3, null)
}
