package app.launcher

import dralalio.launcher.savesystem.ActivityEntity

/** An activity event is a row of the Activity table. */
typealias AnalyticsEvent = ActivityEntity
/**
 * Both names are the same row type; nothing converts between them.
 */
typealias ActivityUsageEvent = AnalyticsEvent
