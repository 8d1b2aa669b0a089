/*
 * Runs inside a suspending model edit. It looks up the stored row for a resizable widget,
 * overwrites only the fields whose arguments are non-null, registers a rebuilt item with the
 * editor and writes the row back. SQL failures are logged instead of thrown.
 */
package app.launcher

import android.database.SQLException
import dralalio.launcher.widget.WidgetManager

suspend fun updateWidget(
    manager: WidgetManager,
    widgetState: ResizableWidgetItem,
    widgetId: Int?,
    left: Int?, top: Int?, width: Int?, height: Int?,
    flags: Int? = null,
    marginMode: Int? = null
) {
    manager.context.model.runSuspend { val editor = this
        val current = editor.findOrKeep(widgetState) as ResizableWidgetItem

        val widgets = manager.context.database.widgetDao()
        try {
            val widget = widgets.findWidget(current.key.id)
            // If no row is found, nothing is changed, added or saved.
            if (widget != null) {
                if (widgetId != null) {
                    widget.appWidgetId = widgetId
                }
                if (flags != null) {
                    widget.flags = flags
                }
                if (marginMode != null) {
                    widget.marginMode = marginMode
                }
                if (left != null) {
                    widget.left = left
                }
                if (top != null) {
                    widget.top = top
                }
                if (width != null) {
                    widget.width = width
                }
                if (height != null) {
                    widget.height = height
                }

                // The item is built after the field changes, so it carries the new values.
                editor.addItem(ResizableWidgetItem(manager.context, widget))

                widgets.update(widget)
            }
        } catch (e: SQLException) {
            CrashLogger.log(e)
        }
    }
}
