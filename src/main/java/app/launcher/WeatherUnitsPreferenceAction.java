/*
 * Builds the weather-units dialog sheet with two radio buttons, TRUE for metric and FALSE for
 * imperial. The captured flag preselects the current choice, and a UnitSelectionListener receives
 * the flag and the preference holder.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class WeatherUnitsPreferenceAction extends AbstractArityFunction implements Function1 {
    public final boolean $metric;
    public final PrefsHolder $units;

    public WeatherUnitsPreferenceAction(boolean z, PrefsHolder unitsPreference) {
        super(1);
        this.$metric = z;
        this.$units = unitsPreference;
    }

    @Override
    public final Object invoke(Object object) {
        DialogSheet.Builder builder = (DialogSheet.Builder)object;
        builder.setTitle(R.string.pref_weather_units);
        DialogSheet.Builder.addRadioButton(builder, Boolean.TRUE, R.string.weather_unit_metric, null, 0, null, null, null, false, 0xFC, null);
        DialogSheet.Builder.addRadioButton(builder, Boolean.FALSE, R.string.weather_unit_imperial, null, 0, null, null, null, false, 0xFC, null);
        // Selection is matched against the Boolean button values, so true selects metric and false
        // selects imperial.
        builder.updateSelection(this.$metric);
        DialogSheet.Builder.setSelectionListener(builder, false, false, new UnitSelectionListener(this.$metric, this.$units), 3, null);
        return Unit.INSTANCE;
    }
}
