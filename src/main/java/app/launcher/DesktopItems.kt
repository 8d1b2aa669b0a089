package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.AlarmClock
import android.view.View
import dralalio.launcher.R

/** A row of the desktop page: rows sort by [type], then by [order] within a type. */
interface DesktopItem {
    /**
     * The primary sort key, compared before order.
     */
    fun type(): Int

    fun order(): Long
}

/** A saved item that one of the desktop's providers supplies, at its type and place. */
open class Provided(@JvmField val savedItem: SavedItem, @JvmField val type: Int, @JvmField val order: Long)

/** The desktop row of a provided saved item; a tap opens the item. */
class ProvidedItem(owner: AppComponent, provided: Provided) : ListItem(owner, provided.type, provided.order) {
    @JvmField
    val savedItem: SavedItem = provided.savedItem
    /**
     * When set, DesktopAdapter gives the row no label.
     */
    var labelHidden = false

    override fun setHideLabel(hide: Boolean) {
        labelHidden = hide
    }

    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {
        // Throws if the item has no context.
        savedItem.open(context!!, view)
    }

    override fun toString(): String = "ProvidedItem($savedItem, ${type()})"
}

/** The desktop's widget row; with the clock swapped below it, [clockHeight] is the clock's height. */
class WidgetItem(owner: AppComponent, @JvmField val entry: WidgetEntry, @JvmField val clockHeight: Int) :
    ListItem(owner, DesktopAdapter.TYPE_WIDGET, 0)

/** The at-a-glance row: the clock, the calendar, and the height it takes (-2: below the widget). */
class AtGlanceItem(
    owner: AppComponent,
    @JvmField val showClock: Boolean,
    @JvmField val showCalendar: Boolean,
    @JvmField val swapped: Boolean,
    @JvmField val height: Int,
) : ListItem(owner, DesktopAdapter.TYPE_AT_GLANCE, 0) {
    /** The tile draws the agenda's state and the clock's time (ClockWidget, rebound on each tick); its clock and agenda show as the desktop's settings say. */
    override fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {
        // Any other holder type is left as it is.
        val holder = viewHolder as? GlanceTileHolder ?: return
        holder.clockView.visibility = if (showClock) View.VISIBLE else View.GONE
        holder.clockView.text = context!!.clock().formattedTime
        holder.agendaContainer.visibility = if (showCalendar) View.VISIBLE else View.GONE
        holder.updateViews()
    }

    /** The clock opens the alarms; the agenda opens the calendar at the shown event, or at now. */
    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {
        // Only the view with id clock opens the alarms. Any other tapped view opens the calendar.
        val intent = if (view.id == R.id.clock) {
            Intent(AlarmClock.ACTION_SHOW_ALARMS)
        } else {
            // This cast throws if an agenda tap comes from a holder other than GlanceTileHolder.
            val event = (viewHolder as GlanceTileHolder).stateModel.state.event
            // With no event, or an event without a window, the calendar opens at the current time.
            context!!.calendarRepository.createViewIntent(event?.window?.startTime ?: System.currentTimeMillis())
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work when the view's context is not an
            // Activity.
            view.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // If no app handles the intent, the error is only reported and nothing opens.
            CrashReporter.report(e)
        }
    }

    /** A long press opens the tile's settings. */
    override fun onItemLongClick(viewHolder: AdapterBase.ViewHolder, view: View): Boolean {
        val app = context!!
        app.dialogManager.showGeneric(false, GlanceSettingsSheet(app))
        // true consumes the long press, so no tap follows.
        return true
    }
}

/**
 * The at-a-glance tile's settings: its calendar events and which calendars they come from, the
 * weather's location and units, and the battery switch; a tap opens that setting's dialog.
 */
class GlanceSettingsSheet(private val app: AppComponent) : (DialogSheet<Int>.Builder) -> kotlin.Unit {
    override fun invoke(builder: DialogSheet<Int>.Builder) {
        builder.setTitle(R.string.pref_category_home_widget)
        val weather: PrefsHolder = app.get()
        tile(builder, R.string.pref_calendar_home_events) { app.calendarRepository.showEventsPreferenceDialog() }
        tile(builder, R.string.pref_calendar_filter) { app.calendarRepository.showCalendarFilter() }
        // The location prompt needs an activity. With none in the foreground, the tap does
        // nothing.
        tile(builder, R.string.dialog_weather_location_title) { app.foreground.activity?.let { weather.showLocationPrompt(it) } }
        tile(builder, R.string.pref_weather_units) { weather.showUnitsDialog() }
        // Each entry is placed at builder.items.size, so entries appear in call order. The switch
        // starts from the stored SHOW_BATTERY value, false if unset.
        DialogSheet.Builder.addSwitch(builder, builder.items.size, R.string.pref_show_battery, null, R.string.pref_show_battery_summary, null,
            null, BatteryDialogAction(AnalyticsConsent(app)), app.prefs.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false), 0x34, null)
    }

    /**
     * Appends a tile at the end. The view and flag that the tap passes are ignored.
     */
    private fun tile(builder: DialogSheet<Int>.Builder, labelRes: Int, onClick: () -> kotlin.Unit) =
        DialogSheet.Builder.addTile(builder, builder.items.size, labelRes, null, 0, null, null, { _: View, _: Boolean -> onClick() }, false, true, 0x9C, null)
}
