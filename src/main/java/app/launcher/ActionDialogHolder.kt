/*
 * Finds the action dialog's views once, under the activity's content root, when the holder is
 * built, then sets them up. The recycler gets a vertical list layout, the drag container's
 * horizontal placement comes from a boolean resource, and the reply field's typeface comes from
 * the font manager. isDialogOpen is a mutable flag stored here for callers to read and set.
 */
package app.launcher

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.ui.ElasticDragDismissFrameLayout
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.MaxLinearLayout

class ActionDialogHolder(component: AppComponent, val activity: HomeActivity) {

    var isDialogOpen: Boolean = false
    val rootView: View = activity.contentRoot().findViewById(R.id.action_root_view)

    val dragLayout: ElasticDragDismissFrameLayout = rootView.findViewById(R.id.elastic_drag_layout)
    val dialogLayout: MaxLinearLayout = rootView.findViewById(R.id.dialog)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    val replyEditText: EditText = rootView.findViewById(R.id.reply_edit_text)
    val headerView: View = rootView.findViewById(R.id.header_view)

    init {
        // Items are stacked top to bottom and are not reversed, so the first adapter item appears
        // at the top.
        recyclerView.layoutManager = LinearLayoutManager(/* context = */ activity, LinearLayoutManager.VERTICAL, false)

        val startAlign = activity.resources.getBoolean(R.bool.start_align_actions_dialog)
        val params = dragLayout.layoutParams as FrameLayout.LayoutParams
        val gravity = if (startAlign) {
            Gravity.START
        } else {
            Gravity.CENTER
        }
        // The params are written back only when the gravity changes, so an unchanged layout does
        // not trigger an extra layout pass.
        if (params.gravity != gravity) {
            params.gravity = gravity
            dragLayout.layoutParams = params
        }

        replyEditText.typeface = component.fontManager.fontSet.getTypeface(false, true)
    }
}
