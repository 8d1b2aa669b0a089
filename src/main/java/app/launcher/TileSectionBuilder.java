/*
 * Fills a dialog sheet builder with one checkbox per calendar, grouped under account subheaders,
 * then installs a CalendarSelectionListener built from the repository and pinnedIds. Items are
 * walked by index in list order, so grouping relies on calendars of the same account being
 * adjacent.
 */
package app.launcher;

import dralalio.launcher.R;

import java.util.Iterator;
import launcher.CalendarRepository;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class TileSectionBuilder extends Lambda implements Function1 {
    public final List<CalendarRepository.CalendarInfo> items;
    public final CalendarRepository context;
    public final List<Long> excludedIds;
    public final List<Long> pinnedIds;

    public TileSectionBuilder(List<CalendarRepository.CalendarInfo> list, CalendarRepository calendarRepository, List<Long> list2, List<Long> list3) {
        super(1);
        this.items = list;
        this.context = calendarRepository;
        this.excludedIds = list2;
        this.pinnedIds = list3;
    }

    @Override
    public Object invoke(Object o) {
        DialogSheet.Builder builder = (DialogSheet.Builder) o;
        builder.setTitle(R.string.pref_calendar_filter);
        DialogSheet.Builder.setExpanded(builder, false, 1, null);
        // An empty list gives the range 0..-1, so the sheet gets only its title, expansion setting
        // and listener.
        IntProgression range = new IntRange(0, this.items.size() - 1);
        List<CalendarRepository.CalendarInfo> list = this.items;
        CalendarRepository calendarRepository = this.context;
        String previousAccount = null;
        Iterable iterable = this.excludedIds;
        Iterator it = range.iterator();
        while (it.hasNext()) {
            int nextInt = ((IntIterator) it).nextInt();
            String account = list.get(nextInt).accountName;
            // Only the previous item is compared, so accounts in the order A, B, A produce three
            // subheaders.
            if (!Intrinsics.areEqual(account, previousAccount)) {
                // A subheader starts the group of each new account
                List<SheetItemAdapter.SheetItem> tiles = builder.items;
                tiles.add(new SheetItemAdapter.TextItem(account, tiles.size(), R.layout.dialog_sheet_tile_subheader));
                previousAccount = account;
            }
            String calendarName = list.get(nextInt).name;
            // An empty name, or a name equal to the account, falls back to the
            // events_placeholder_name string; for example account Work with a calendar also named
            // Work is shown with the placeholder.
            if (calendarName.length() == 0) {
                calendarName = null;
            }
            String label = Intrinsics.areEqual(calendarName, account) ^ true ? calendarName : null;
            if (label == null) {
                label = calendarRepository.context.getString(R.string.events_placeholder_name);
            }
            // The checkbox is keyed by the calendar id, the same kind of value held in
            // excludedIds.
            DialogSheet.Builder.addCheckbox(builder, list.get(nextInt).id, 0, label, 0, null, null, null, false, 250, null);
            // Every excluded id is passed to updateSelection after each checkbox is added, not
            // once after the loop.
            for (Object updateSelection : iterable) {
                builder.updateSelection(updateSelection);
            }
        }
        DialogSheet.Builder.setSelectionListener(builder, false, false, new CalendarSelectionListener(this.context, this.pinnedIds), 2, null);
        return Unit.INSTANCE;
    }
}
