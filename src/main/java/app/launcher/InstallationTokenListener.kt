package app.launcher

import android.content.ClipData
import android.content.ClipboardManager
import com.google.android.gms.tasks.OnSuccessListener
import dralalio.launcher.R

/** Shows the installation token (/installationtoken) in a dialog and copies it to the clipboard. */
class InstallationTokenListener(private val state: ValueFactory) : OnSuccessListener<FirebaseInstallations.TokenResult> {
    override fun onSuccess(result: FirebaseInstallations.TokenResult) {
        // With no clipboard service nothing is copied, but the dialog still shows.
        val clipboard = state.activity.getSystemService(ClipboardManager::class.java)
        clipboard?.setPrimaryClip(ClipData.newPlainText("installation token", result.token))
        state.homeModel.dialogManager.show(TextDialog(state.activity.getText(R.string.dialog_installation_token_title), result.token))
    }
}
