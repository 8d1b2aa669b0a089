/*
 * Records screen-on periods and physical-activity spans as usage events, and manages activity
 * recognition and a sleep survey prompt. Preference changes drive control: the analytics key calls
 * updateActivityRecognition. That method compares the preference against the cached
 * analyticsEnabled flag and either removes updates or, after permission and Play services checks
 * in a coroutine, requests activity and transition updates through the shared
 * activityPendingIntent. Screen broadcasts reach screenReceiver, which on screen off saves the
 * screen-on span and, while recognition is registered, closes the current activity span through
 * createEvent. The survey side answers the prompt router through shouldShow and createPrompt.
 */
package dralalio.launcher.usage.activity

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.SQLException
import android.os.SystemClock
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.google.android.gms.location.ActivityTransitionEvent
import app.launcher.ActivityResultListener
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import app.launcher.ActivityUsageEvent
import app.launcher.AppState
import app.launcher.BuildFlags
import androidx.core.graphics.ColorUtils
import app.launcher.CrashReporter
import kotlinx.coroutines.Dispatchers
import app.launcher.PermissionRationaleDialog
import app.launcher.PlayServicesApiClient
import app.launcher.PlayServicesAvailability
import com.google.android.gms.common.GoogleApiAvailability
import app.launcher.PreferenceWriter
import app.launcher.PromptProvider
import app.launcher.PromptType
import app.launcher.SleepSurveyCallback
import app.launcher.resolveColor
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.location.DetectedActivity
import kotlin.math.abs
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Construction registers a preference listener and a broadcast receiver in init, so each instance
 * stays attached to the preferences and context taken from AppState, which also supplies the
 * database, coroutine scope and routers.
 */
class ActivityAnalyticsManager(
    val appComponents: AppState
) : SharedPreferences.OnSharedPreferenceChangeListener,
    PromptProvider {

    val context: Context = appComponents.context
    val preferences: SharedPreferences = appComponents.preferences
    val eventRepository = appComponents.database.eventRepository()
    val activityPendingIntent by lazy {
        val intent = Intent(context, ActivityRecognitionReceiver::class.java)
        // FLAG_CANCEL_CURRENT makes a fresh PendingIntent the first time this is read; the same
        // instance is then used both to request and to remove updates. It is mutable: the service
        // fills in the result extras.
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /**
     * Start of the activity span in progress; createEvent measures from its elapsed-realtime
     * timestamp, and while it is null no span can be built.
     */
    var latestActivity: ActivityTransitionEvent? = null

    @JvmField
    var analyticsEnabled = false
    /**
     * True once update requests have been issued and false after they are removed; it also decides
     * whether screen off closes the current activity span.
     */
    var recognitionRegistered = false

    var screenListener: ScreenEventListener? = null
    /**
     * Wall-clock end of the last saved activity span, used by createEvent to join the next span
     * onto it.
     */
    var lastEventEndTime: Long? = null

    /**
     * Start of the current screen-on span; it begins at construction time and only
     * ACTION_SCREEN_ON resets it.
     */
    var lastScreenEventTime = System.currentTimeMillis()

    /**
     * Screen on and off broadcasts are only delivered to receivers registered at runtime, which is
     * why this receiver is registered in init.
     */
    val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val now = System.currentTimeMillis()
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> {
                    lastScreenEventTime = now
                    screenListener?.onScreenEvent(ScreenEvent.SCREEN_ON, now)
                }
                Intent.ACTION_SCREEN_OFF -> {
                    // Saving runs in a coroutine because saveEvent and the repository calls
                    // suspend. The screen-on span is saved as usage type 1 from
                    // lastScreenEventTime up to now, and the listener hears about screen off only
                    // after that save.
                    appComponents.launch {
                        saveEvent(ActivityUsageEvent(appComponents, 1, lastScreenEventTime, now))
                        screenListener?.onScreenEvent(ScreenEvent.SCREEN_OFF, now)
                        if (recognitionRegistered) {
                            // With no transition argument, the span of latestActivity is closed at
                            // the current time; createEvent returns null for spans under a minute,
                            // so nothing is saved then. This call goes to the repository directly,
                            // so an SQLException is not caught here.
                            createEvent(null)?.let { eventRepository.saveEvent(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * The preference listener is registered before the first reconcile so later toggles are seen;
     * the prompt is requested once here, since later requests only follow survey preference
     * changes.
     */
    init {
        preferences.registerOnSharedPreferenceChangeListener(this)
        updateActivityRecognition()
        appComponents.promptRouter.requestPrompt(PromptType.WELLBEING_SLEEP_SURVEY, this)

        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        // A null permission and a null scheduler mean any sender may deliver these broadcasts and
        // onReceive runs on the main thread.
        context.registerReceiver(screenReceiver, intentFilter, null, null)
    }

    /**
     * Brings the registration in line with the preference. Example: cached false and preference
     * true passes the first check and stores true. Unless recognition is disabled in settings, it
     * then launches the permission and Play services checks, and updates are requested only if
     * both pass and nothing is registered yet.
     */
    fun updateActivityRecognition() {
        if (analyticsEnabled == isAnalyticsEnabled()) {
            return
        }
        // The value is stored here, before the coroutine below runs, so another call with an
        // unchanged preference returns at the first check whatever that coroutine decided.
        analyticsEnabled = isAnalyticsEnabled()
        if (!isAnalyticsEnabled()) {
            // There is nothing to remove if updates were never requested; both removals use the
            // same lazily created PendingIntent that the requests used.
            if (!recognitionRegistered) {
                return
            }
            val pendingIntent = activityPendingIntent
            val apiClient = PlayServicesApiClient(context)
            apiClient.removeActivityTransitionUpdates(pendingIntent).addOnSuccessListener(ActivityResultListener)
            apiClient.removeActivityUpdates(pendingIntent).addOnSuccessListener(ActivityResultListener)
            recognitionRegistered = false
            return
        }
        // The settings store returns a nullable Boolean, so only an explicit true blocks
        // registration.
        if (appComponents.settingsStore.getBoolean("disable_activity_recognition") == true) {
            return
        }

        appComponents.launch {
            if (!appComponents.activityRecognitionSource.hasPermission(activityPermission())) {
                return@launch
            }
            // Availability is queried on the IO dispatcher, and a result of 0 is the library's
            // success code.
            val playServicesAvailable = withContext(Dispatchers.IO) {
                PlayServicesAvailability.instance.isGooglePlayServicesAvailable(
                    context,
                    GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                ) == 0
            }
            if (!playServicesAvailable) {
                return@launch
            }
            // The preference is read again because it may have changed while the coroutine waited
            // on the IO check.
            if (isAnalyticsEnabled() && !recognitionRegistered) {
                val pendingIntent = activityPendingIntent
                val apiClient = PlayServicesApiClient(context)
                apiClient.requestActivityUpdates(
                    1,
                    pendingIntent
                ).addOnSuccessListener(ActivityResultListener)
                // Enter and exit transitions for five activity types, ten in all, go into one
                // request that shares the PendingIntent.
                val transitions = mutableListOf<ActivityTransition>()
                addTransitions(
                    transitions,
                    DetectedActivity.STILL
                )
                addTransitions(
                    transitions,
                    DetectedActivity.WALKING
                )
                addTransitions(
                    transitions,
                    DetectedActivity.RUNNING
                )
                addTransitions(
                    transitions,
                    DetectedActivity.ON_BICYCLE
                )
                addTransitions(
                    transitions,
                    DetectedActivity.IN_VEHICLE
                )
                apiClient.requestActivityTransitionUpdates(
                    ActivityTransitionRequest(transitions),
                    pendingIntent
                ).addOnSuccessListener(ActivityResultListener)
                recognitionRegistered = true
            }
        }
    }
    fun addTransitions(transitions: MutableCollection<ActivityTransition>, activityType: Int) {
        transitions.add(createTransition(activityType, ActivityTransition.ACTIVITY_TRANSITION_ENTER))
        transitions.add(createTransition(activityType, ActivityTransition.ACTIVITY_TRANSITION_EXIT))
    }

    /**
     * Only SQLException is caught and reported; any other failure reaches the calling coroutine.
     */
    suspend fun saveEvent(event: ActivityUsageEvent) {
        try {
            eventRepository.saveEvent(event)
        } catch (e: SQLException) {
            CrashReporter.logException(e, null)
        }
    }

    /**
     * checkArgument throws IllegalArgumentException when either value is -1, the value the
     * messages call not set.
     */
    fun createTransition(activityType: Int, transitionType: Int): ActivityTransition {
        Preconditions.checkArgument(activityType != -1, "Activity type not set.")
        Preconditions.checkArgument(transitionType != -1, "Activity transition type not set.")
        // The builder validates the transition type.
        return ActivityTransition.Builder().setActivityType(activityType).setActivityTransition(transitionType).build()
    }


    /**
     * Also dependent on [activityPermission].
     */
    fun isRecognitionAllowed() = isAnalyticsEnabled() &&
            appComponents.activityRecognitionSource.hasPermission(activityPermission())


    /**
     * The prompt shows only while the survey is enabled and less than three hours have passed
     * since the stored survey sleep time. Example: a stored 1_000_000_000_000 shows until now
     * reaches 1_000_010_800_000. With nothing stored the base is 0, so it does not show.
     */
    override fun shouldShow(type: PromptType): Boolean {
        require(type == PromptType.WELLBEING_SLEEP_SURVEY)
        return preferences.getBoolean("dralalio.launcher.key.SLEEP_SURVEY_ENABLED", false)
            && preferences.getLong("dralalio.launcher.key.SURVEY_SLEEP_TIME", 0L) + THREE_HOURS_MILLIS >
            System.currentTimeMillis()
    }

    override fun createPrompt(type: PromptType, host: PermissionRationaleDialog.Host): PermissionRationaleDialog {
        require(type == PromptType.WELLBEING_SLEEP_SURVEY)
        // Confirming the rationale dialog builds the choices and their colors and hands them, with
        // this manager, to the dialog manager through SleepSurveyCallback.
        return PermissionRationaleDialog(
                    host,
                    R.string.survey_arrived,
                    buttonText = R.string.button_show,
                    icon = R.drawable.ic_lotus,
                    onConfirm = { host, composite ->
                        val surveyResponses = arrayListOf(
                            SleepSurveyChoice(0, R.drawable.ic_sentiment_very_dissatisfied_24dp, R.id.image_view_1),
                            SleepSurveyChoice(1, R.drawable.ic_sentiment_dissatisfied_24dp, R.id.image_view_2),
                            SleepSurveyChoice(2, R.drawable.ic_sentiment_neutral_24dp, R.id.image_view_3),
                            SleepSurveyChoice(3, R.drawable.ic_sentiment_satisfied_24dp, R.id.image_view_4),
                            SleepSurveyChoice(4, R.drawable.ic_sentiment_very_satisfied_24dp, R.id.image_view_5)
                        )

                        val colorsCount = surveyResponses.size
                        require(colorsCount > 0)
                        val colorRange = ArrayList<Int>(colorsCount).apply {
                            val start = context.resolveColor(R.color.niagara_mid_blue)
                            val middle = context.resolveColor(R.color.niagara_mid_blue_variant)
                            // The list is reversed after filling, so response 0 gets the darkest
                            // blend and response 4 gets the start color.
                            val end = context.resolveColor(R.color.niagara_dark_blue_variant)
                            val colorsTotal = colorsCount.toFloat()
                            // With five choices the division is 2.0. Indexes 0, 1 and 2 blend
                            // start to middle at ratios 0, 0.5 and 1, and indexes 3 and 4 blend
                            // middle to end at 1/3 and 2/3, so the end color itself is never
                            // reached.
                            val division = (colorsTotal * 0.4f)
                            (0 until colorsCount).forEach {
                                val index = it.toFloat()
                                add(if (index > division) {
                                    val ratio = (index - division) / (colorsTotal - division)
                                    ColorUtils.blendARGB(middle, end, ratio)
                                } else {
                                    val ratio = index / division
                                    ColorUtils.blendARGB(start, middle, ratio)
                                })
                            }
                        }
                        val colorList = colorRange.reversed()


                        appComponents.dialogManager.showDialog(block = SleepSurveyCallback(surveyResponses, colorList, this))
                    }
                )
    }

    /**
     * Chooses between the platform ACTIVITY_RECOGNITION permission and the Play services
     * permission string according to BuildFlags; both permission checks in this class use it.
     */
    fun activityPermission() = when {
        BuildFlags.usePlatformPermission -> android.Manifest.permission.ACTIVITY_RECOGNITION
        else -> "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
    }
    /**
     * Writing this key triggers onSharedPreferenceChanged, which is what reconciles recognition.
     */
    fun setAnalyticsEnabled(enabled: Boolean) {
        PreferenceWriter.putBoolean(preferences, "dralalio.launcher.key.ACTIVITY_ANALYTICS_ENABLED", enabled)
    }
    suspend fun saveEvents(list: List<ActivityUsageEvent>) {
        try {
            eventRepository.saveEvents(list)
        } catch (e: SQLException) {
            CrashReporter.logException(e)
        }
    }
    fun isAnalyticsEnabled() = preferences.getBoolean("dralalio.launcher.key.ACTIVITY_ANALYTICS_ENABLED", false)

    /**
     * Closes the span begun by latestActivity. A span is built only when latestActivity exists and
     * either no transition is given or the transition has the same activity type; otherwise the
     * result is null.
     */
    fun createEvent(transition: ActivityTransitionEvent?): ActivityUsageEvent? {
        val actual: ActivityTransitionEvent? = latestActivity.let { from: ActivityTransitionEvent? ->
            if (from != null && transition != null && from.activityType != transition.activityType) {
                return@let null
            }
            return@let from
        }
        // An activity type outside the five mapped below makes the when throw SwitchCaseException.
        if (actual != null) {
            // Usage event type stored for each detected activity
            val eventType = when (actual.activityType) {
                DetectedActivity.ON_BICYCLE -> 5
                DetectedActivity.IN_VEHICLE -> 6
                DetectedActivity.WALKING -> 3
                DetectedActivity.RUNNING -> 4
                DetectedActivity.STILL -> 2
                else -> throw SwitchCaseException(actual.activityType)
            }
            val endTime = SystemClock.elapsedRealtimeNanos()
            val endTimeMs = System.currentTimeMillis()
            val nanosToMs = 1_000_000L
            // Elapsed-realtime nanos become wall-clock time by subtracting their age from now.
            // Example: elapsed now 500_000_000_000 ns and event 380_000_000_000 ns differ by
            // 120_000 ms, so with now at 1_700_000_000_000 the begin is 1_699_999_880_000.
            val beginTimeMs = endTimeMs - ((endTime - actual.elapsedRealTimeNanos) / nanosToMs)
            // A previous end within one second of the computed begin is used as the begin instead,
            // so adjacent spans share one boundary.
            val previousEnd = lastEventEndTime?.takeIf { abs(it - beginTimeMs) < 1000L }
            val trueBegin = previousEnd ?: beginTimeMs
            val trueEnd = if (transition != null) {
                endTimeMs - ((endTime - transition.elapsedRealTimeNanos) / nanosToMs)
            } else endTimeMs
            // The duration is measured from beginTimeMs, not from the snapped trueBegin.
            val duration = trueEnd - beginTimeMs
            val oneMinuteDeadline = 60_000
            // Spans shorter than one minute are dropped and return null; only a saved span moves
            // lastEventEndTime forward.
            if (duration >= oneMinuteDeadline) {
                lastEventEndTime = trueEnd
                return ActivityUsageEvent(appComponents, eventType, trueBegin, trueEnd)
            }
        }
        return null
    }

    /**
     * Only the analytics key and the two survey keys are handled; any other key, or a null one,
     * does nothing.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "dralalio.launcher.key.ACTIVITY_ANALYTICS_ENABLED" -> {
                updateActivityRecognition()
                // analyticsEnabled now mirrors the preference, since updateActivityRecognition
                // stores it before launching its coroutine. Enabling also turns the sleep survey
                // on, and that write comes back through this listener as a prompt request.
                if (analyticsEnabled) {
                    appComponents.analytics.logEvent("physical_activity_analytics_enabled")
                    PreferenceWriter.putBoolean(preferences, "dralalio.launcher.key.SLEEP_SURVEY_ENABLED", true)

                } else {
                    appComponents.analytics.logEvent("physical_activity_analytics_disabled")
                }
            }
            "dralalio.launcher.key.SLEEP_SURVEY_ENABLED",
            "dralalio.launcher.key.SURVEY_SLEEP_TIME" ->
                appComponents.promptRouter.requestPrompt(PromptType.WELLBEING_SLEEP_SURVEY, this)
        }
    }

    /**
     * Gets SCREEN_ON with the broadcast time, and SCREEN_OFF only after the screen-on span has
     * been saved.
     */
    interface ScreenEventListener {
        fun onScreenEvent(event: ScreenEvent, timestamp: Long)
    }

    enum class ScreenEvent {
        SCREEN_ON,
        SCREEN_OFF
    }

    /**
     * One survey answer: its response value, its icon and the view id it is bound to.
     */
    data class SleepSurveyChoice(val responseType: Int,
                                 @DrawableRes val drawableRes: Int,
                                 @IdRes val idRes: Int)

    companion object {
        private const val THREE_HOURS_MILLIS = 10_800_000L
    }
}
