/*
 * Shows the media apps as desktop suggestions only while media is enabled and a wired headset or
 * Bluetooth A2DP output is connected. Monitoring starts with a one-time poll of the AudioManager
 * output devices. After that, a broadcast receiver listens for Bluetooth adapter state, A2DP
 * connection and headset plug events. Every connection change goes through updateVisibility, which
 * recomputes mediaActive, pushes old and new items to the screen and may request the tutorial
 * prompt. refreshState runs on each registry config change: it seeds one media item while a
 * preference is unset, and it turns monitoring on or off depending on whether media items exist
 * and the registry is available.
 */
package app.launcher

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** AudioManager.getDevices came with Android M. */
private val audioSupported get() = SdkCheck.isAtLeastM

/**
 * The desktop's extra group (ExtraItemProvider): the media apps, suggested while a wired headset or
 * a Bluetooth audio output is connected.
 */
class MediaSuggestionController(
        component: LauncherComponent,
        screen: DesktopScreen
) : SuggestionController(component, screen), LauncherLifecycle, SuggestionSource,
        PromptProvider {

    /**
     * This is null below Android M or when the cast fails, so startMonitoring then sees no devices
     * and both connection flags stay false until a broadcast arrives.
     */
    private val audioManager = if (audioSupported) {
        component.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    } else {
        null
    }

    private val model = component.registry.media

    /**
     * Each branch writes its flag and calls updateVisibility only when the value actually changes,
     * so repeated broadcasts with the same state do nothing.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // The STATE_ON default means a missing extra is ignored; this branch can only
                    // clear bluetoothConnected, and setting it true comes only from the A2DP
                    // broadcast or the device poll.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                    if (state == BluetoothAdapter.STATE_OFF && bluetoothConnected) {
                        bluetoothConnected = false
                        updateVisibility()
                    }
                }
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                            BluetoothProfile.STATE_DISCONNECTED)
                    // Every state other than STATE_CONNECTED, including connecting, counts as
                    // disconnected.
                    val connected = state == BluetoothProfile.STATE_CONNECTED
                    if (connected != bluetoothConnected) {
                        bluetoothConnected = connected
                        updateVisibility()
                    }
                }
                Intent.ACTION_HEADSET_PLUG -> {
                    // The -1 default sends a missing extra to the else branch, which reports it
                    // and returns without touching headsetConnected.
                    val state = intent.getIntExtra("state", -1)
                    val connected = when (state) {
                        0 -> false
                        1 -> true
                        else -> {
                            CrashLogger.report(SwitchCaseException(state), null)
                            return
                        }
                    }
                    if (connected != headsetConnected) {
                        headsetConnected = connected
                        updateVisibility()
                    }
                }
                else -> {
                    CrashLogger.report(SwitchCaseException(intent.action), null)
                }
            }
        }
    }

    private var headsetConnected = false

    private var bluetoothConnected = false

    /**
     * Guards both registerReceiver and unregisterReceiver, since Android throws when unregistering
     * a receiver that is not registered.
     */
    private var receiverRegistered = false

    /**
     * Derived in updateVisibility as mediaEnabled && (bluetoothConnected || headsetConnected), and
     * read by getSuggestions and createSuggestionItem.
     */
    private var mediaActive = false

    /**
     * Changed only in refreshState; startMonitoring does nothing while it is false.
     */
    private var mediaEnabled = false

    /** The media apps last given to the screen, so one switched off since leaves it too. */
    private var shownItems = emptyList<SavedItem>()

    init {
        component.registry.addListener(this)
        val lifecycleCallbacks = component.lifecycleCallbacks
        // The contains check keeps a second controller registration from adding the same callback
        // twice.
        if (!lifecycleCallbacks.callbacks.contains(this)) {
            lifecycleCallbacks.callbacks.add(this)
        }
    }

    override fun getSuggestions(): List<SavedItem> {
        return if (mediaActive) {
            model.items
        } else {
            emptyList()
        }
    }

    override fun onResume() {
        startMonitoring()
    }

    override fun onDetach() {
        if (receiverRegistered) {
            component.context.unregisterReceiver(receiver)
            receiverRegistered = false
        }
    }

    /**
     * For example, with mediaEnabled true and a headset plugged in, active becomes true and the
     * screen gets the distinct union of the previous shownItems and the current items. This way an
     * item removed from the model is still refreshed.
     */
    private fun updateVisibility() {
        val active = mediaEnabled && (bluetoothConnected || headsetConnected)
        if (mediaActive == active) {
            return
        }
        mediaActive = active
        // The prompt is requested on every activation while the preference stays true; only the
        // dialog callback in createPrompt clears it.
        if (active && component.prefs.getBoolean("dralalio.launcher.key.SHOW_MEDIA_TUTORIAL", true)) {
            component.promptRouter.requestPrompt(PromptType.MEDIA_EXPLANATION, this)
        }
        val items = model.items
        screen.updateItems((shownItems + items).distinct())
        shownItems = items
    }

    override fun createSuggestionItem(item: SavedItem): SuggestionItem? {
        var suggestion: SuggestionItem? = null
        if (mediaActive) {
            // The item's position in model.items becomes the suggestion index; items absent from
            // the list, or any item while inactive, yield null.
            val index = model.items.indexOf(item)
            if (index >= 0) {
                suggestion = MediaSuggestionItem(component, 9, index,
                        R.drawable.ic_music_note_on_wallpaper_24dp, item)
            }
        }
        return suggestion
    }

    override fun createPrompt(prompt: PromptType, listener: PermissionRationaleDialog.Host):
            PermissionRationaleDialog {
        // Only MEDIA_EXPLANATION is handled; any other prompt type throws.
        return when (prompt) {
            PromptType.MEDIA_EXPLANATION -> PermissionRationaleDialog(listener,
                    R.string.tutorial_music, icon = R.drawable.ic_music_note_24dp) { _, _ ->
                component.prefs["dralalio.launcher.key.SHOW_MEDIA_TUTORIAL"] = false
            }
            else -> throw SwitchCaseException(prompt)
        }
    }

    override fun shouldShow(prompt: PromptType): Boolean {
        val enabled = when (prompt) {
            PromptType.MEDIA_EXPLANATION -> component.prefs.getBoolean("dralalio.launcher.key.SHOW_MEDIA_TUTORIAL", true)
            else -> throw SwitchCaseException(prompt)
        }
        return enabled
    }

    private fun startMonitoring() {
        if (!receiverRegistered && mediaEnabled) {
            // These locals shadow the fields, so the poll result can be compared with the stored
            // state before it is written.
            var headsetConnected = false
            var bluetoothDevice = false
            val devices = if (audioSupported) {
                audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            } else {
                null
            }
            if (devices != null) {
                for (device in devices) {
                    when (device.type) {
                        AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET ->
                            headsetConnected = true
                        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> bluetoothDevice = true
                    }
                }
            }
            // Each flag triggers its own updateVisibility call, and the second call returns early
            // if the combined result did not change.
            if (this.headsetConnected != headsetConnected) {
                this.headsetConnected = headsetConnected
                updateVisibility()
            }
            if (this.bluetoothConnected != bluetoothDevice) {
                this.bluetoothConnected = bluetoothDevice
                updateVisibility()
            }
            // The receiver is registered only after the poll, so the flags already reflect current
            // devices before any broadcast is handled.
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
            component.context.registerReceiver(receiver, intentFilter)
            receiverRegistered = true
        }
    }

    override fun onSuggestionsUpdated(type: ItemStore.ConfigChange) {
        refreshState()
    }

    fun refreshState() {
        // Seeding runs only while MEDIA_SUGGESTIONS_SET is false and the registry is available.
        if (!component.prefs.getBoolean("dralalio.launcher.key.MEDIA_SUGGESTIONS_SET", false)
                && component.registry.state().available) {
            component.launch {
                // The item query runs on the IO dispatcher; the preference write and addItem run
                // back in the component's coroutine context.
                val suggestion = withContext(Dispatchers.IO) {
                    // Most used item among those with flag 0x10 set
                    component.model.getItems()
                            .filter { (it.flags and 0x10L) == 16L }
                            .maxByOrNull { it.useCount }
                }
                // The preference is written whether or not an item was found, so an empty result
                // is not searched for again later.
                component.prefs["dralalio.launcher.key.MEDIA_SUGGESTIONS_SET"] = true
                if (suggestion != null) {
                    model.addItem(suggestion)
                }
            }
        }
        // Monitoring depends on having at least one media item and an available registry. Losing
        // either unregisters the receiver and hides the suggestions, and regaining both starts
        // monitoring again.
        val enabled = model.items.isNotEmpty() && component.registry.state().available
        if (enabled != mediaEnabled) {
            // Enabling starts monitoring, which polls devices and registers the receiver.
            // Disabling unregisters the receiver but leaves the connection flags as they were;
            // updateVisibility then hides the items because mediaEnabled is false.
            mediaEnabled = enabled
            if (enabled) {
                startMonitoring()
            } else if (receiverRegistered) {
                component.context.unregisterReceiver(receiver)
                receiverRegistered = false
            }
            updateVisibility()
        }
    }
}
