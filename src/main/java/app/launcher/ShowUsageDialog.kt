/*
 * Shows a dialog summarising one calendar year's launcher usage. The year's start and end bounds
 * drive store queries on the IO dispatcher, and their results set the dialog content and its
 * top-apps button.
 */
package app.launcher

import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import kotlin.Triple

suspend fun UsageHost.showUsageDialog()
{
	val year=2020

	val calendar=Calendar.getInstance()

	// Clearing the time after moving to day one yields midnight on 1 January of the chosen year.
	val startDate=calendar.run {
		set(Calendar.DAY_OF_YEAR,1)

		AppUtils.clearTimeOfDay(this)

		set(Calendar.YEAR,year)

		timeInMillis
	}

	// last second of the same year
	val endDate=calendar.run {
		add(Calendar.YEAR,1)
		add(Calendar.SECOND,-1)

		timeInMillis
	}

	val (appCount,firstOpen,lastOpen)=withContext(Dispatchers.IO) {
		Triple(
			usageStore.countApps(startDate,endDate),
			usageStore.firstOpen(startDate,endDate),
			usageStore.lastOpen(startDate,endDate)
		)
	}

	// If no open was recorded in the range, the year's own bounds are used.
	val firstDate=firstOpen?.millis ?: startDate
	val lastDate=lastOpen?.millis ?: endDate

	val topApps=withContext(Dispatchers.IO) {
		AppUtils.takeTop(usageStore.usageRecords(startDate,endDate).mapNotNull {
			// Records whose package matches no launcher item are dropped before ranking, so fewer
			// than five apps may be shown.
			UsageHost.LoadAppUsage(item = launcher.items.findItem(it.app.packageName,true) ?: return@mapNotNull null,
				usageCount = it.count)
		},5)
	}

	dialogManager.showDialog {
		setTitleRes(R.string.dialog_usage_title)

		contentCallback=UsageContent(firstDate = firstDate,
			lastDate = lastDate,start =startDate,
			end = endDate,
			year = year,
			allCount =appCount )

		layoutResId=R.layout.usage_dialog
		setButtons(R.string.dialog_usage_button_top_apps,UsageTopAppsCallback(year = year,
			apps = topApps))
	}
}
