package app.launcher

import android.view.ViewGroup
import android.widget.LinearLayout
import dralalio.launcher.R
import dralalio.launcher.stream.VoteResultsView

/** Finds the row of vote options that sits beside the results view in its parent. */
class VoteItemsLayoutInitializer(private val view: VoteResultsView) : () -> LinearLayout {
    /**
     * The view must be attached to a ViewGroup parent that holds vote_items.
     */
    override fun invoke(): LinearLayout = (view.parent as ViewGroup).findViewById(R.id.vote_items)
}
