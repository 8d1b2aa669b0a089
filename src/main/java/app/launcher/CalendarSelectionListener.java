package app.launcher;

import android.text.TextUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import launcher.CalendarRepository;

/**
 * Stores the calendars checked in the filter sheet, with the pinned ones, as the calendars that
 * the home screen leaves out.
 */
public final class CalendarSelectionListener extends AbstractArityFunction implements Function1 {
    public final CalendarRepository repository;
    public final List<Long> pinnedIds;

    public CalendarSelectionListener(CalendarRepository repository, List<Long> pinnedIds) {
        super(1);
        this.repository = repository;
        this.pinnedIds = pinnedIds;
    }

    @Override
    public Object invoke(Object selected) {
        // Pinned ids come first and duplicates fold away in first-seen order: pinned [3] with
        // selected [5, 3] stores "3,5".
        LinkedHashSet<Object> ids = new LinkedHashSet<>(pinnedIds);
        // The selection must be a Collection, or the cast throws.
        ids.addAll((Collection<?>) selected);
        repository.getOwner().getPreferences().edit()
                .putString("dralalio.launcher.key.CALENDAR_ID_FILTER", TextUtils.join(",", ids)).apply();
        return Unit.INSTANCE;
    }
}
