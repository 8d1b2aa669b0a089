package app.launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/**
 * A DialogSheet on screen: its title and items in a list on a bottom sheet. A change of the
 * tiles' selection goes to the sheet's selection listener; in a single-selection sheet that
 * dismisses on click it also closes the sheet, and so does every button.
 */
internal class SheetAdapterImpl<ItemId>(host: DialogHost, dialog: DialogSheet<ItemId>) :
    BottomSheetDialog<DialogSheet<ItemId>>(host, dialog, 0) {

    val adapter = SheetItemAdapter<ItemId>(dialog.items, ::onSelectionChanged, ::onActionClicked, scope)

    init {
        coordinatorView.findViewById<TextView>(R.id.header_text_view).text = dialog.title
        val list = RecyclerView(coordinatorView.context)
        list.layoutManager = LinearLayoutManager(coordinatorView.context)
        list.adapter = adapter
        (coordinatorView as ViewGroup).addView(list)
    }

    override fun createCoordinatorView(): View = sheetContainer.findViewById(R.id.sheet_view)

    fun onSelectionChanged() {
        // Every change reports all selected ids, before any dismiss.
        dialog.selectionListener?.invoke(adapter.selectedItemIds)
        // dismissing stops a click during the close from dismissing again. Multi-select sheets
        // stay open for more picks.
        if (dialog.dismissOnClick && !dialog.multiSelect && !dismissing) dismiss()
    }

    fun onActionClicked() {
        if (!dismissing) dismiss()
    }
}
