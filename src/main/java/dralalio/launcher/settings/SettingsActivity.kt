package dralalio.launcher.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import dralalio.launcher.R

/** The launcher's settings. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.quick_action_settings) })
    }

    companion object {
        /** Opens the settings, growing out of the source view when there is one. */
        @JvmStatic
        fun start(context: Context, source: View?) {
            val options = source?.let { ActivityOptionsCompat.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }
            context.startActivity(Intent(context, SettingsActivity::class.java), options)
        }
    }
}
