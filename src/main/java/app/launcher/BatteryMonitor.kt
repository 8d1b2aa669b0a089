package app.launcher

import kotlin.Unit
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** The battery's level and charging state from ACTION_BATTERY_CHANGED, told to [onChange] while started. */
class BatteryMonitor(private val context: Context, private val onChange: (BatteryStatus?) -> Unit) : BroadcastReceiver() {

    data class BatteryStatus(@JvmField val text: String, @JvmField val charging: Boolean)

    /**
     * Guards start and stop so that repeated calls register and unregister the receiver at most
     * once.
     */
    private var started = false

    fun start() {
        if (started) return
        started = true
        // The broadcast is sticky: its last value comes back at once.
        context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { onReceive(context, it) }
    }

    fun stop() {
        if (!started) return
        started = false
        context.unregisterReceiver(this)
        // Null tells the listener there is no reading while stopped.
        onChange(null)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Any nonzero plug type (AC, USB or wireless) counts as charging.
        val charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
        // Integer division truncates: level 45 of scale 50 gives "90%", 1 of 3 gives "33%".
        onChange(BatteryStatus("${level * 100 / scale}%", charging))
    }
}
