/*
 * Usage stats for a launcher item come straight from loadDrawable.
 */
package app.launcher

suspend fun LauncherItem.loadUsageStats()=loadDrawable()
