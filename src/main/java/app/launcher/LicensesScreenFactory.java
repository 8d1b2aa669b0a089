package app.launcher;

import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;

import de.Maxr1998.modernpreferences.PreferenceScreen;
import dralalio.launcher.R;

public final class LicensesScreenFactory extends PreferenceScreenBase {

  /**
   * The key string is passed up unchanged; no other state is set here.
   */
  public LicensesScreenFactory(AppComponent component) {
    super(component, "KEY_LICENSES");
  }

  /**
   * No summary text is supplied for this screen's entry.
   */
  @Override public String getSummary() {
    return null;
  }

  /**
   * Each call adds a new screen to parentBuilder, so calling it twice on the same parent adds two
   * licenses screens.
   */
  @Override public PreferenceScreen buildPreferenceScreen(
      PreferenceContext preferenceContext, PreferenceScreen.Builder parentBuilder) {
    final PreferenceScreen.Builder screenBuilder =
            new PreferenceScreen.Builder(parentBuilder, key);

    screenBuilder.setTitleRes(R.string.pref_licenses);

    // The single-argument Html.fromHtml is deprecated, hence the suppression. Its result is turned
    // into a Spannable so that an alignment span can be attached.
    @SuppressWarnings("deprecation")
    Spannable license =
            SpannableString.valueOf(Html.fromHtml(context.getString(R.string.license_apache_20)));
    // Centers characters 0 to 70 of the rendered text, or all of a shorter text.
    license.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, Math.min(70, license.length()), 0);

    // AOSP Android Open Source Project
    LicensePreference aosp = new LicensePreference("license_aosp");
    aosp.setTitleRes(R.string.license_aosp);
    // authorRes is a public field set directly rather than through a setter, and holds a string
    // resource id.
    aosp.authorRes = R.string.license_aosp_author;
    // This passes the same Spannable object that later entries also receive, so any span added to
    // license afterwards would show on every entry that shares it.
    aosp.setSummary(license);
    screenBuilder.addPreferenceItem(aosp);

    // Androidx
    LicensePreference androidx = new LicensePreference("license_androidx");
    androidx.setTitleRes(R.string.license_androidx);
    androidx.authorRes = R.string.license_androidx_author;
    androidx.setSummary(license);
    screenBuilder.addPreferenceItem(androidx);

    // Feather Icons
    LicensePreference featherIcons = new LicensePreference("license_feather_icons");
    featherIcons.setTitleRes(R.string.license_feather_icons);
    featherIcons.authorRes = R.string.license_feather_icons_author;
    featherIcons.setSummary(Html.fromHtml(
        context.getString(
            R.string.license_mit, context.getString(R.string.license_feather_icons_copyright)
        )
    ));
    screenBuilder.addPreferenceItem(featherIcons);

    // Jwt Decode
    LicensePreference jwtDecode = new LicensePreference("license_jwt_decode");
    jwtDecode.setTitleRes(R.string.license_jwt_decode);
    jwtDecode.authorRes = R.string.license_jwt_decode_author;
    jwtDecode.setSummary(Html.fromHtml(
        context.getString(
            R.string.license_mit, context.getString(R.string.license_jwt_decode_copyright)
        )
    ));
    screenBuilder.addPreferenceItem(jwtDecode);

    // Kotlin
    LicensePreference kotlin = new LicensePreference("license_kotlin");
    kotlin.setTitleRes(R.string.license_kotlin);
    kotlin.authorRes = R.string.license_kotlin_author;
    kotlin.setSummary(license);
    screenBuilder.addPreferenceItem(kotlin);

    // Launcher 3
    LicensePreference launcherThree = new LicensePreference("license_launcher_3");
    launcherThree.setTitleRes(R.string.license_launcher_3);
    launcherThree.authorRes = R.string.license_launcher_3_author;
    launcherThree.setSummary(license);
    screenBuilder.addPreferenceItem(launcherThree);

    // Libsu
    LicensePreference libsu = new LicensePreference("license_libsu");
    libsu.setTitleRes(R.string.license_libsu);
    libsu.authorRes = R.string.license_libsu_author;
    libsu.setSummary(license);
    screenBuilder.addPreferenceItem(libsu);

    // Muzei
    LicensePreference muzei = new LicensePreference("license_muzei");
    muzei.setTitleRes(R.string.license_muzei);
    muzei.authorRes = R.string.license_muzei_author;
    muzei.setSummary(license);
    screenBuilder.addPreferenceItem(muzei);

    // ModernAndroidPreferences
    LicensePreference modernPreferences = new LicensePreference("license_modern_android_preferences");
    modernPreferences.setTitleRes(R.string.license_modern_android_preferences);
    modernPreferences.authorRes = R.string.license_modern_android_preferences_author;
    modernPreferences.setSummary(license);
    screenBuilder.addPreferenceItem(modernPreferences);

    // OkHTTP
    LicensePreference okHttp = new LicensePreference("license_ok_http");
    okHttp.setTitleRes(R.string.license_ok_http);
    okHttp.authorRes = R.string.license_ok_http_author;
    okHttp.setSummary(license);
    screenBuilder.addPreferenceItem(okHttp);

    // Rounded Plaid
    LicensePreference roundedPlaid = new LicensePreference("license_rounded_plaid");
    roundedPlaid.setTitleRes(R.string.license_rounded_plaid);
    roundedPlaid.authorRes = R.string.license_rounded_plaid_author;
    roundedPlaid.setSummary(license);
    screenBuilder.addPreferenceItem(roundedPlaid);

    // Rounded image view
    LicensePreference roundedImageView = new LicensePreference("license_rounded_image_view");
    roundedImageView.setTitleRes(R.string.license_rounded_image_view);
    roundedImageView.authorRes = R.string.license_rounded_image_view_author;
    roundedImageView.setSummary(license);
    screenBuilder.addPreferenceItem(roundedImageView);

    // Timber
    LicensePreference timber = new LicensePreference("license_timber");
    timber.setTitleRes(R.string.license_timber);
    timber.authorRes = R.string.license_timber_author;
    timber.setSummary(license);
    screenBuilder.addPreferenceItem(timber);

    // All entries are added before build is called. The built screen is then registered with
    // parentBuilder, and that same instance is returned.
    PreferenceScreen screen = screenBuilder.build();
    parentBuilder.addPreferenceItem(screen);
    return screen;
  }
}
