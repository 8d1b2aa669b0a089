/*
 * Shows and hides the home screen's top search toolbar and routes what is typed into it to the
 * active search or to hidden slash commands. When the controller is built it registers itself as a
 * scroll listener on the list and observes two settings sources. Scrolling and settings changes go
 * through updateToolbarState, which works out whether the toolbar is wanted and calls
 * animateToolbar only when that answer changes. toolbarWanted and toolbarShown are the state
 * shared between those two methods. Text edits feed the current search, and a search action on
 * text starting with '/' runs one command from a fixed table.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.icon.CustomIconUploadWorker
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.notification.batching.BatchedNotificationsActivity
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.usage.UsageReportUploadWorker
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Building an instance is enough to turn it on: the constructor looks up its views in the
 * activity's content root, installs every listener and lays out the toolbar box, so no separate
 * start call exists.
 */
class ToolbarSearchController(val activity: HomeActivity, val homeModel: AppComponent, val list: RecyclerView) : RecyclerView.OnScrollListener() {
    val toolbarBox = activity.contentRoot().findViewById<View>(R.id.toolbar_box)
    val searchField: SearchField = activity.contentRoot().findViewById(R.id.toolbar_text)

    /**
     * Set as soon as the slide-in or slide-out starts, not when it ends, so a second call during
     * an animation already sees the new value.
     */
    var toolbarShown = false
    /**
     * The last result of updateToolbarState. animateToolbar reads it to choose between showing and
     * hiding.
     */
    var toolbarWanted = false

    /**
     * The command state is built only when the first slash command runs, so ordinary searches
     * never create a ValueFactory.
     */
    val lazyState = lazy { ValueFactory(activity, homeModel) }

    init {
        // The field is handed to the search target before any listener is attached, so callbacks
        // that reach the search target already find its input.
        homeModel.searchTarget.input = searchField
        updateToolbarLayout()
        // From here on every scroll of the list re-evaluates the toolbar through onScrolled.
        list.addOnScrollListener(this)

        searchField.setTypeface(homeModel.fontPreferences.get().getTypeface(true, false))

        val lockScreenController = homeModel.lockScreenController
        // Both observers use the activity as owner and only re-run updateToolbarState. A settings
        // change therefore animates only if it flips toolbarWanted.
        lockScreenController.launcherSettings.observe(activity) {
            updateToolbarState()
        }
        homeModel.itemFactory.preferences.observe(activity) {
            updateToolbarState()
        }

        // Only a focus that leaves the field: a tap into the shown toolbar would hide it again
        searchField.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) animateToolbar()
        }

        // Hidden commands: a search text starting with '/' is run as a command
        searchField.setOnEditorActionListener(CommandHandler(intArrayOf(EditorInfo.IME_ACTION_SEARCH), true) {
            // Null editor text is treated as an empty query, which fails the '/' check below and
            // falls through to a plain scroll.
            val rawQuery = searchField.text?.toString() ?: ""

            // Outside SEARCH mode the action is consumed and nothing happens: no command runs and
            // nothing scrolls.
            if (homeModel.searchTarget.mode() == SearchTarget.SEARCH) {
                if (rawQuery.isNotEmpty() && rawQuery[0] == '/') {
                    val state = lazyState.value

                    // The leading '/' is dropped, the text is lowercased and all whitespace is
                    // removed. For example, "/Dump NE" becomes "dumpne" and "/resize. 10 .300"
                    // becomes "resize.10.300".
                    val query = rawQuery.substring(1).lowercase(Locale.ROOT).replace("\\s+".toRegex(), "")

                    // A query that contains a dot is treated as a command with arguments. The word
                    // before the first dot picks the command, and the later pieces are its
                    // arguments.
                    val processed = if (query.contains('.')) {
                        val split = query.split('.')
                        val command = split[0]
                        when (command) {
                            "resize" -> {
                                // Needs exactly two numeric arguments. "resize.10.300" splits into
                                // ["resize","10","300"], giving hour 10 and height 300.
                                // "resize.10" or "resize.x.300" yields false, so the query is not
                                // cleared.
                                if (split.size == 3) {
                                    val hour = split[1].toIntOrNull()
                                    val height = split[2].toIntOrNull()

                                    if (hour != null && height != null) {
                                        state.homeModel.itemListener.apply {
                                            forcedHour = hour
                                            updatePatterns()
                                        }
                                        // The hour is applied even when the selected category item
                                        // is not a ResizableWidgetItem. The command still counts
                                        // as processed when no widget is resized.
                                        val widget = state.homeModel.item.category.getSelected() as? ResizableWidgetItem
                                        if (widget != null) {
                                            widget.setHeightPx(height)
                                            // The new height is set on the widget at once, and
                                            // saving it runs on the IO dispatcher so no storage
                                            // work happens on the editor callback.
                                            state.homeModel.launch(Dispatchers.IO) {
                                                widget.persistHeight()
                                            }
                                        }
                                        true
                                    } else {
                                        false
                                    }
                                } else {
                                    false
                                }
                            }
                            "resizex" -> {
                                // Takes a width and an optional third piece. "resizex.200.l" gives
                                // width 200 with alignStart true, and "resizex.200" gives width
                                // 200 with alignStart false. Any third piece other than "l" also
                                // counts as false.
                                if (split.size in 2..3) {
                                    val alignStart = split.size == 3 && split[2] == "l"
                                    val width = split[1].toIntOrNull()

                                    if (width != null) {
                                        val widget = state.homeModel.item.category.getSelected() as? ResizableWidgetItem
                                        if (widget != null) {
                                            val flags = widget.flags
                                            // Bit 0x40 is set when alignStart is true and cleared
                                            // otherwise. All other flag bits are passed through
                                            // unchanged.
                                            state.homeModel.widgetManager.updateWidget(widget, flags = if (alignStart) flags or 0x40 else flags and 0x40.inv(), width = width)
                                        }
                                        true
                                    } else {
                                        false
                                    }
                                } else {
                                    false
                                }
                            }
                            "fab" -> {
                                // "fab.ab" stores "ab". The text is already lowercased and
                                // stripped of spaces by the normalization above, and a second dot
                                // makes the split size 3, which is rejected.
                                if (split.size == 2) {
                                    val charactersString = split[1]
                                    state.preferences.edit {
                                        putString("dralalio.launcher.key.FAB_CUSTOM_CHARACTERS", charactersString)
                                        // Both values go in one edit, so the custom characters and
                                        // icon type value 3 are applied together.
                                        putInt("dralalio.launcher.key.FAB_ICON_TYPE", 3)
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                            else -> {
                                false
                            }
                        }
                    } else {
                        // Commands without a dot must match a whole word exactly after
                        // normalization. Anything not listed returns false.
                        when (query) {
                            "2020" -> {
                                val survey = SurveyManager(state.homeModel)
                                state.homeModel.launch {
                                    survey.showYearReview()
                                }
                                true
                            }
                            "presshometosearch" -> {
                                state.preferences.edit {
                                    // The read inside the edit block sees the stored value from
                                    // before this edit, so each use flips the flag. With the
                                    // default false, the first use stores true.
                                    val preference = state.preferences.getBoolean("dralalio.launcher.key.HOME_SEARCH", false)
                                    putBoolean("dralalio.launcher.key.HOME_SEARCH", !preference)
                                }
                                true
                            }
                            "ibims1toolbar" -> {
                                // Flips the shown flag, sets the search icon only when the flag
                                // ends up false, persists the flag under KEY_TOOLBAR and notifies
                                // the toolbar's observers so they redraw.
                                state.homeModel.searchTarget.toolbar().apply {
                                    toolbarShown = !toolbarShown
                                    icon = if (!toolbarShown) ResourceIcon(context(), R.drawable.ic_search_24dp) else null
                                    settings.sharedPreferences.edit {
                                        putBoolean("KEY_TOOLBAR", toolbarShown)
                                    }
                                    observers().notifyChanged(this)
                                }
                                true
                            }
                            "uploadicons" -> {
                                val request = OneTimeWorkRequest.Builder(CustomIconUploadWorker::class.java).build()
                                // REPLACE means a still-pending earlier one-time upload is
                                // replaced by this request instead of running twice.
                                WorkManager.getInstance(state.activity).enqueueUniqueWork("CustomIconUploadWork.OneTime", ExistingWorkPolicy.REPLACE, Collections.singletonList(request))
                                true
                            }
                            "installationtoken" -> {
                                // getToken(true) asks for a fresh token rather than a cached one.
                                // Only a successful result reaches the listener.
                                FirebaseInstallations.getInstance().getToken(true)
                                    .addOnSuccessListener(InstallationTokenListener(state))
                                true
                            }
                            "dumpne" -> {
                                val notificationLog = state.homeModel.notifications.notificationLog()
                                notificationLog.homeModel.launch {
                                    notificationLog.dump(state.homeModel)
                                }
                                true
                            }
                            "dumpusage" -> {
                                // The command returns true even in a non-debuggable build, so the
                                // field is cleared and the toast shows although nothing was
                                // dumped.
                                if (LauncherApplication.debuggable) {
                                    state.homeModel.launch {
                                        state.homeModel.usage.dumpUsage()
                                    }
                                }
                                true
                            }
                            "dumpusageoflastweek" -> {
                                if (LauncherApplication.debuggable) {
                                    state.homeModel.launch {
                                        state.homeModel.usage.dumpUsageOfLastWeek()
                                    }
                                }
                                true
                            }
                            "reiniticons" -> {
                                // Constructing the refresher is the whole command, and its result
                                // is not kept. The "ba" case does the same with a different scope.
                                LabelRefresher(state.homeModel, LabelRefresher.Scope.ALL_ICONS)
                                true
                            }
                            "ba" -> {
                                LabelRefresher(state.homeModel, LabelRefresher.Scope.APP_ALL_PROPERTIES)
                                true
                            }
                            "uploadusagereport" -> {
                                // Moves the next report time 604,800,000 ms (seven days) into the
                                // past before enqueuing the upload, so the report is treated as
                                // due.
                                state.homeModel.usage.nextUsageReportTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000
                                val request = OneTimeWorkRequest.Builder(UsageReportUploadWorker::class.java).build()
                                WorkManager.getInstance(state.activity).enqueueUniqueWork("UsageReportUploadWork.OneTime", ExistingWorkPolicy.REPLACE, Collections.singletonList(request))
                                true
                            }
                            "usageid" -> {
                                state.homeModel.dialogManager.show(dialog = UsageIdDialog(state))
                                true
                            }
                            "analyticsid" -> {
                                state.activity.launch {
                                    state.showAnalyticsId()
                                }
                                true
                            }
                            "clearlocation" -> {
                                state.homeModel.location.clear()
                                true
                            }
                            "rate" -> {
                                state.homeModel.rate.maybeShow(force = true)
                                true
                            }
                            "notifications" -> {
                                val notificationLog = state.homeModel.notifications.notificationLog()
                                val notifications = notificationLog.notifications
                                // The formatter exists only while a NotificationListener instance
                                // is available. Otherwise the user gets the unknown-error toast,
                                // and the command still counts as processed.
                                val formatter = NotificationListener.getInstance()?.let {
                                    NotificationLogFormatter(notifications.homeModel.context, it)
                                }
                                if (formatter == null) {
                                    val context = notificationLog.context
                                    ErrorToaster.show(context, R.string.error_unknown, context, 0)
                                } else {
                                    val title = notificationLog.context.getText(R.string.dialog_notif_log_title)
                                    // The cast assumes the formatter produced a String. Any other
                                    // CharSequence would throw ClassCastException here.
                                    val text = formatter.text as String
                                    notificationLog.homeModel.dialogManager.show(dialog = TextDialog(title, text))
                                }
                                true
                            }
                            "ignoreallpurchases" -> {
                                val contentSource = state.homeModel.contentSource
                                contentSource.scope.launch {
                                    contentSource.ignorePurchases(false)
                                }
                                true
                            }
                            "pro0" -> {
                                // Toggles randomPurchase and then refreshes the content source
                                // with the new value.
                                state.homeModel.contentSource.apply {
                                    randomPurchase = !randomPurchase
                                    refresh(null, 1)
                                }
                                true
                            }
                            "refreshpurchases" -> {
                                val contentSource = state.homeModel.contentSource
                                contentSource.scope.launch {
                                    contentSource.refreshPurchases()
                                }
                                true
                            }
                            "restorepurchases" -> {
                                val contentSource = state.homeModel.contentSource
                                contentSource.scope.launch {
                                    contentSource.restorePurchases()
                                }
                                true
                            }
                            "ignoreinvalidpurchases" -> {
                                val contentSource = state.homeModel.contentSource
                                contentSource.scope.launch {
                                    contentSource.ignorePurchases(true)
                                }
                                true
                            }
                            "mydeviceisrooted" -> {
                                val lockScreenSettings = state.homeModel.lockScreenSettings
                                lockScreenSettings.preferences.edit {
                                    putBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", !lockScreenSettings.useLockScreenWorkaround)
                                }
                                true
                            }
                            "demo" -> {
                                state.homeModel.clock().apply {
                                    // Cycles the forced clock hour. If one is set it is cleared.
                                    // Otherwise the first matching build flag picks 10, 9, 8, 7 or
                                    // 6, and with no flag it is 5. So with no flags, repeated use
                                    // alternates 5, null, 5. refreshTime applies the result.
                                    forcedHour = run {
                                        if (forcedHour != null) {
                                            null
                                        } else if (BuildFlags.demoHourTen) {
                                            10
                                        } else if (BuildFlags.demoHourNine) {
                                            9
                                        } else if (BuildFlags.demoHourEight || BuildFlags.demoHourEightAlt) {
                                            8
                                        } else if (BuildFlags.demoHourSeven || BuildFlags.demoHourSevenAlt) {
                                            7
                                        } else if (BuildFlags.demoHourSix) {
                                            6
                                        } else {
                                            5
                                        }
                                    }
                                    refreshTime()
                                }
                                true
                            }
                            "activity" -> {
                                val activityLog = state.homeModel.activityLog
                                activityLog.scope.launch {
                                    activityLog.showLog()
                                }
                                true
                            }
                            "orders" -> {
                                val contentSource = state.homeModel.contentSource
                                contentSource.scope.launch {
                                    contentSource.showOrders(state.activity)
                                }
                                true
                            }
                            "reinitnotifications" -> {
                                val listener = NotificationListener.getInstance()
                                if (listener != null) {
                                    listener.syncActiveNotifications()
                                } else {
                                    val context = state.homeModel.context
                                    ErrorToaster.show(context, R.string.error_unknown, context, 0)
                                }
                                true
                            }
                            "suppresssetlauncherprompt" -> {
                                val promptBus = state.homeModel.promptBus
                                // Reads the current suppress flag (default false), writes its
                                // negation, and then asks the prompt bus to request the
                                // default-launcher prompt, which sees the new value.
                                val suppress = !promptBus.settings.sharedPreferences.getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false)
                                PreferenceWriter.putBoolean(promptBus.settings.sharedPreferences, "dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", suppress)
                                state.homeModel.promptBus.requestSetDefaultLauncher()
                                true
                            }
                            "resetfabactions" -> {
                                state.homeModel.item.apply {
                                    // Clears both stored FAB orders and removes the stored FAB
                                    // app, so the floating button's actions are reset.
                                    smartOrder.set(null)
                                    plainOrder.set(null)
                                }
                                state.homeModel.prefs.edit().remove(HomeItems.FAB_APP).apply()
                                true
                            }
                            "removepopupwidgets" -> {
                                val item = state.homeModel.item
                                item.scope.launch {
                                    item.removePopupWidgets()
                                }
                                true
                            }
                            "googlequicksearch" -> {
                                val search = state.homeModel.searchTarget.getWebSearch()
                                val action = FabSearchAction(search.provider, 4)
                                // Stores the web search provider, wrapped with value 4, as the
                                // plain FAB order.
                                search.items().plainOrder.set(action)
                                true
                            }
                            "screenshot" -> {
                                ScreenshotTaker(state.activity)
                                true
                            }
                            "localeen" -> {
                                state.preferences.edit {
                                    // If no locale is forced, stores the en-US tag. If one is
                                    // forced, stores null. applyLocale runs afterwards in a
                                    // coroutine to apply the change.
                                    val preference = state.preferences.getString("dralalio.launcher.key.FORCED_LOCALE", null) == null
                                    putString("dralalio.launcher.key.FORCED_LOCALE", if (preference) Locale.US.toLanguageTag() else null)
                                }
                                state.homeModel.launch {
                                    state.applyLocale()
                                }
                                true
                            }
                            "summary" -> {
                                val context = state.homeModel.context
                                val intent = Intent(context, BatchedNotificationsActivity::class.java)
                                // New-task flags are added because the start uses a context held
                                // by the model. Launch options fall back to the defaults when the
                                // helper returns null.
                                AppUtils.withNewTaskFlags(intent, false, 0)
                                intent.sourceBounds = null
                                val options = Interpolators.launchOptions(null) ?: Interpolators.defaultLaunchOptions(context)
                                // A missing activity gets its own message, and any other launch
                                // failure goes to the generic error toast. Either way the command
                                // still returns true.
                                try {
                                    context.startActivity(intent, options)
                                } catch (e: ActivityNotFoundException) {
                                    ErrorToaster.show(context, R.string.error_app_not_available, context, 0)
                                } catch (e: Exception) {
                                    AppUtils.showErrorToast(e, context, null, 0)
                                }
                                true
                            }
                            "survey" -> {
                                val survey = SurveyManager(state.homeModel)
                                state.homeModel.launch {
                                    survey.show()
                                }
                                true
                            }
                            "legacycalendar" -> {
                                state.preferences.edit {
                                    val preference = state.preferences.getBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", false)
                                    putBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", !preference)
                                }
                                true
                            }
                            "onboarding" -> {
                                OnboardingFlow(state.homeModel, true)
                                true
                            }
                            "snoozed" -> {
                                val notifications = state.homeModel.notifications
                                notifications.homeModel.dialogManager.show(dialog = SnoozedNotificationsDialog(notifications))
                                true
                            }
                            else -> false
                        }
                    }

                    // A processed command clears the search and shows a short toast. An unknown or
                    // malformed command is left in the field and handled like an ordinary search
                    // submit.
                    if (processed) {
                        state.homeModel.searchTarget.clear()
                        Toast.makeText(state.activity, "\uD83D\uDCA1", Toast.LENGTH_SHORT).show()
                    } else {
                        // Same scroll as the non-command path below, using the activity's bottom
                        // height.
                        homeModel.searchTarget.scroll(activity.bottomHeight, 1)
                    }
                } else {
                    homeModel.searchTarget.scroll(activity.bottomHeight, 1)
                }
            }
        })

        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(e: Editable) {
                // Edits that arrive after the activity is destroyed are ignored, and so are edits
                // while the settings are missing or disabled.
                if (activity.isDestroyed) return
                val search = lockScreenController.launcherSettings.current()
                if (search == null || !search.enabled) return

                val query = e.toString()
                // Any open dialogs are dismissed on every accepted edit, before the search is
                // updated.
                homeModel.dialogManager.dismissAll(true)

                val searchTarget = homeModel.searchTarget.getSearch()
                // Only two search types react to typing. Ordinal 4 must be a FilterSearch and
                // ordinal 6 a QuerySearch, or the cast throws. Any other ordinal ignores the text.
                when (searchTarget.type.ordinal) {
                    4 -> {
                        val filterSearch = searchTarget as FilterSearch
                        // The old query is kept in previous before current is overwritten, so
                        // update can compare the two.
                        filterSearch.previous = filterSearch.current
                        filterSearch.current = query
                        filterSearch.update()
                    }
                    6 -> {
                        val querySearch = searchTarget as QuerySearch
                        querySearch.text = query
                        // A new task is built for every keystroke with the latest text, which was
                        // stored on the search just before.
                        QuerySearchTask(querySearch, querySearch.homeModel.item, querySearch.options, querySearch.results, query)
                    }
                }
            }
        })
    }

    fun updateToolbarLayout() {
        val config = activity.launcherKeys
        // The params are changed and then assigned back, because assigning layout params triggers
        // a new layout. Changing the fields alone would not take effect.
        val toolbarBox = toolbarBox.layoutParams as ConstraintLayout.LayoutParams
        toolbarBox.topMargin = config.topMargin
        toolbarBox.height = config.height
        this.toolbarBox.layoutParams = toolbarBox
    }

    fun animateToolbar() {
        // The keyboard is hidden on every call, whether the toolbar is shown or hidden.
        activity.hideKeyboard()
        // The show branch runs only when the toolbar is wanted and not yet shown. Any other call,
        // including one while the toolbar is already shown, takes the hide branch.
        if (toolbarWanted && !toolbarShown) {
            // The slide starts the box's bottom-edge distance above its place, so it comes in from
            // off the top. If the box has not been laid out yet, bottom is 0 and there is no
            // visible slide.
            val a: Animation = TranslateAnimation(0f, 0f, -toolbarBox.bottom.toFloat(), 0f)
            a.duration = 300
            a.interpolator = Interpolators.default
            toolbarBox.startAnimation(a)
            toolbarBox.visibility = View.VISIBLE
            // The search field is made visible together with the box, because the hide path
            // changes only the box.
            searchField.visibility = View.VISIBLE
            toolbarShown = true
        } else {
            // The flag is cleared before the animation. The box stays visible until the slide-out
            // ends.
            toolbarShown = false
            // No animation runs when the box is already not visible, so repeated hide calls do
            // nothing.
            if (this.toolbarBox.visibility == View.VISIBLE) {
                val a: Animation = TranslateAnimation(0f, 0f, 0f, -toolbarBox.bottom.toFloat())
                a.duration = 250
                a.interpolator = Interpolators.hide
                a.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        // The box is made INVISIBLE only if the activity still exists when the
                        // animation ends. INVISIBLE keeps its layout space, so bottom stays usable
                        // for the next slide-in.
                        if (!activity.isDestroyed) {
                            toolbarBox.visibility = View.INVISIBLE
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                toolbarBox.startAnimation(a)
            }
        }
    }

    /**
     * Position limit for the list. When it is null, only the phone check can make the toolbar
     * wanted. Nothing in this class assigns it.
     */
    var visibleThreshold: Int? = null

    fun updateToolbarState() {
        val threshold = visibleThreshold
        // Phones always want the toolbar. Otherwise it is wanted only while the first visible row
        // is above the threshold: with threshold 3, first visible 2 gives true and 5 gives false.
        // This assumes the list uses a LinearLayoutManager.
        val wanted = homeModel.itemFactory.isPhone || threshold != null && (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() < threshold
        // animateToolbar runs only on a change, so steady scrolling does not restart the
        // animation.
        if (wanted != toolbarWanted) {
            toolbarWanted = wanted
            animateToolbar()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Every scroll step re-checks the toolbar. dx and dy are not used, only the first visible
        // position matters.
        updateToolbarState()
    }
}
