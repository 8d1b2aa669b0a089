/*
 * List item for an app and its list of amounts. A click toggles whether this item's container is
 * the selected app in the shared ItemState and commits the change. bind fills an AmountViewHolder
 * with a title, a pluralized count of the amounts and the item's icon.
 */
package app.launcher;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import dralalio.launcher.R;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetAmountItem extends LauncherItemWindow {
    public final ItemState state;
    public final List<Amount> amounts;
    public final ItemContainer dataSource;

    @Override
    public void onClick(ViewHolder holder, View view)
    {
        ItemState widgetsState = state;
        ItemContainer appInfo = dataSource;
        // Selecting the already selected entry clears the selection.
        widgetsState.selectedApp = Intrinsics.areEqual(appInfo, widgetsState.selectedApp) ? null : appInfo;
        widgetsState.commit();
    }

    public WidgetAmountItem(AppComponent component, ItemState state, LauncherItem appInfo, List<Amount> amounts)
    {
        super(component, appInfo, 21);
        this.state = state;
        this.amounts = amounts;
        // Clicks compare this container, not the item, against selectedApp.
        this.dataSource = appInfo.getContainer();
    }

    @Override
    public void bind(ViewHolder holder)
    {
        // Any other holder type throws IllegalArgumentException, so this item must be bound to an
        // AmountViewHolder.
        if (holder instanceof AmountViewHolder)
        {
            AmountViewHolder cp = (AmountViewHolder) holder;
            // The row is named after the app (its label in the package manager), else after its item.
            CharSequence label = app.getResolver().lookup(item);
            cp.title.setText(label != null ? label : title);
            // The amount count both picks the plural form and fills it in, so 3 amounts select the
            // form for 3 and insert 3.
            String quantityString = context.getResources().getQuantityString(R.plurals.widgets_amount, amounts.size(), Integer.valueOf(amounts.size()));
            AppCompatTextView amountText = cp.amountText;
            // The count is shown only when the text is non-empty; GONE also removes its space from
            // the layout.
            if (true ^ (quantityString.length() == 0))
            {
                amountText.setVisibility(View.VISIBLE);
                amountText.setText(quantityString);
            } else {
                amountText.setVisibility(View.GONE);
            }
            item.loadIconInto((IconTarget)holder);
        } else {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
    }
}
