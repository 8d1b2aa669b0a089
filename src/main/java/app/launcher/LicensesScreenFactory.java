package app.launcher;

import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;

import dralalio.launcher.R;

/**
 * Builds the nested preference screen that lists third-party licenses, one entry per library, in
 * the order they are added below.
 */
public final class LicensesScreenFactory extends PreferenceScreenBase {

  public LicensesScreenFactory(AppComponent component) {
    super(component, "KEY_LICENSES");
  }

  /**
   * Returns null, so no summary is shown under this screen's entry in the parent list.
   */
  @Override public String getSummary() {
    return null;
  }

  @Override public PreferenceScreen buildScreen(
      PreferenceContext preferenceContext, PreferenceScreen.PreferenceScreenBuilder parentBuilder) {
    // The child builder takes the parent's context and this screen's key, so the new screen is
    // addressed by the key passed to the base constructor.
    final PreferenceScreen.PreferenceScreenBuilder screenBuilder =
            new PreferenceScreen.PreferenceScreenBuilder(parentBuilder.context, key);

    screenBuilder.titleRes = R.string.pref_licenses;
    screenBuilder.showDivider = true;

    // Html.fromHtml(String) is deprecated from API 24 on but still used here, so the warning is
    // suppressed.
    @SuppressWarnings("deprecation")
    Spannable license =
            SpannableString.valueOf(Html.fromHtml(context.getString(R.string.license_apache_20)));
    // Centers characters 0 to 70 of the rendered text, or all of a shorter text.
    license.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, Math.min(70, license.length()), 0);

    // AOSP Android Open Source Project
    LicensePreference aosp = new LicensePreference("license_aosp");
    aosp.titleRes = R.string.license_aosp;
    aosp.authorRes = R.string.license_aosp_author;
    // The same Spannable instance is reused as the summary for every entry that shows this
    // license, so any span added to it later shows up in all of them.
    aosp.summary = license;
    screenBuilder.addPreference(aosp);

    // Androidx
    LicensePreference androidx = new LicensePreference("license_androidx");
    androidx.titleRes = R.string.license_androidx;
    androidx.authorRes = R.string.license_androidx_author;
    androidx.summary = license;
    screenBuilder.addPreference(androidx);

    // Feather Icons
    LicensePreference featherIcons = new LicensePreference("license_feather_icons");
    featherIcons.titleRes = R.string.license_feather_icons;
    featherIcons.authorRes = R.string.license_feather_icons_author;
    featherIcons.summary = Html.fromHtml(
        context.getString(
            R.string.license_mit, context.getString(R.string.license_feather_icons_copyright)
        )
    );
    screenBuilder.addPreference(featherIcons);

    // Jwt Decode
    LicensePreference jwtDecode = new LicensePreference("license_jwt_decode");
    jwtDecode.titleRes = R.string.license_jwt_decode;
    jwtDecode.authorRes = R.string.license_jwt_decode_author;
    jwtDecode.summary = Html.fromHtml(
        context.getString(
            R.string.license_mit, context.getString(R.string.license_jwt_decode_copyright)
        )
    );
    screenBuilder.addPreference(jwtDecode);

    // Kotlin
    LicensePreference kotlin = new LicensePreference("license_kotlin");
    kotlin.titleRes = R.string.license_kotlin;
    kotlin.authorRes = R.string.license_kotlin_author;
    kotlin.summary = license;
    screenBuilder.addPreference(kotlin);

    // Launcher 3
    LicensePreference launcherThree = new LicensePreference("license_launcher_3");
    launcherThree.titleRes = R.string.license_launcher_3;
    launcherThree.authorRes = R.string.license_launcher_3_author;
    launcherThree.summary = license;
    screenBuilder.addPreference(launcherThree);

    // Libsu
    LicensePreference libsu = new LicensePreference("license_libsu");
    libsu.titleRes = R.string.license_libsu;
    libsu.authorRes = R.string.license_libsu_author;
    libsu.summary = license;
    screenBuilder.addPreference(libsu);

    // Muzei
    LicensePreference muzei = new LicensePreference("license_muzei");
    muzei.titleRes = R.string.license_muzei;
    muzei.authorRes = R.string.license_muzei_author;
    muzei.summary = license;
    screenBuilder.addPreference(muzei);

    // ModernAndroidPreferences
    LicensePreference modernPreferences = new LicensePreference("license_modern_android_preferences");
    modernPreferences.titleRes = R.string.license_modern_android_preferences;
    modernPreferences.authorRes = R.string.license_modern_android_preferences_author;
    modernPreferences.summary = license;
    screenBuilder.addPreference(modernPreferences);

    // OkHTTP
    LicensePreference okHttp = new LicensePreference("license_ok_http");
    okHttp.titleRes = R.string.license_ok_http;
    okHttp.authorRes = R.string.license_ok_http_author;
    okHttp.summary = license;
    screenBuilder.addPreference(okHttp);

    // Rounded Plaid
    LicensePreference roundedPlaid = new LicensePreference("license_rounded_plaid");
    roundedPlaid.titleRes = R.string.license_rounded_plaid;
    roundedPlaid.authorRes = R.string.license_rounded_plaid_author;
    roundedPlaid.summary = license;
    screenBuilder.addPreference(roundedPlaid);

    // Rounded image view
    LicensePreference plaid = new LicensePreference("license_rounded_image_view");
    plaid.titleRes = R.string.license_rounded_image_view;
    plaid.authorRes = R.string.license_rounded_image_view_author;
    plaid.summary = license;
    screenBuilder.addPreference(plaid);

    // Timber
    LicensePreference timber = new LicensePreference("license_timber");
    timber.titleRes = R.string.license_timber;
    timber.authorRes = R.string.license_timber_author;
    timber.summary = license;
    screenBuilder.addPreference(timber);

    // The screen is built before it is attached to the parent, and that same instance is returned
    // to the caller.
    PreferenceScreen screen = screenBuilder.build();
    parentBuilder.addPreference(screen);
    return screen;
  }
}
