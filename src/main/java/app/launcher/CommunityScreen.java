package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import dralalio.launcher.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Preference screen of outbound community links and app actions; every entry logs an analytics
 * event and returns false from its click listener.
 */
public final class CommunityScreen extends PreferenceScreenBase {

	public CommunityScreen(AppComponent component) {
		super(component, "KEY_SCREEN_COMMUNITY");
	}

	@Override
	public String getPreferenceKey() {
		return "pref_screen_community";
	}

	@Override
	public PreferenceScreen buildPreferences(PreferenceContext prefContext, PreferenceScreen.PreferenceScreenBuilder parent) {
		PreferenceScreen.PreferenceScreenBuilder builder = new PreferenceScreen.PreferenceScreenBuilder(parent.context, key);
		builder.titleRes = R.string.pref_category_community;
		builder.iconRes = R.drawable.ic_group_24dp;
		// The screen is built hidden; something outside this method has to make it visible before
		// it shows.
		builder.visible = false;

		PreferenceEntry discord = new PreferenceEntry("KEY_DISCORD");
		discord.titleRes = R.string.pref_discord;
		discord.summaryRes = R.string.pref_discord_summary_new;
		discord.iconRes = R.drawable.ic_discord_logo_24dp;
		discord.clickListener = (target, source) -> {
			View view = source.view;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.discord_link)));
			IntentUtils.prepare(i, false, 1, view);
			TransitionOptions options = TransitionOptions.INSTANCE;
			Bundle bundle = options.forView(view);
			// A transition bundle made from the tapped view is preferred; when forView returns
			// null the context's default options are used.
			Bundle startOptions = bundle == null ? options.getDefault(context) : bundle;
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorDialogHelper.show(context, R.string.error_unknown, context, 0, e, null);
			}

			// The event is logged after the launch attempt, so a failed launch still counts as a
			// click.
			AnalyticsLogger.logEvent(component.appContext, "pref_discord", null, 2);
			return false;
		};
		builder.add(discord);

		PreferenceEntry twitter = new PreferenceEntry("KEY_TWITTER");
		twitter.titleRes = R.string.pref_twitter;
		twitter.summaryRes = R.string.pref_twitter_summary;
		twitter.iconRes = R.drawable.ic_twitter_24dp;
		twitter.clickListener = (target, source) -> {
			View view = source.view;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.twitter_link)));
			IntentUtils.prepare(i, false, 1, view);
			TransitionOptions options = TransitionOptions.INSTANCE;
			Bundle bundle = options.forView(view);
			Bundle startOptions = bundle == null ? options.getDefault(context) : bundle;
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorDialogHelper.show(context, R.string.error_unknown, context, 0, e, null);
			}

			AnalyticsLogger.logEvent(component.appContext, "pref_twitter", null, 2);
			return false;
		};
		builder.add(twitter);

		PreferenceEntry medium = new PreferenceEntry("KEY_MEDIUM");
		medium.titleRes = R.string.pref_medium;
		medium.summaryRes = R.string.pref_medium_summary;
		medium.iconRes = R.drawable.ic_medium_24dp;
		medium.clickListener = (target, source) -> {
			// Unlike the other links, this entry hands the URL to UrlOpener and applies no view
			// transition or error handling of its own.
			UrlOpener.open(context, context.getString(R.string.medium_link));

			AnalyticsLogger.logEvent(component.appContext, "pref_medium", null, 2);
			return false;
		};
		builder.add(medium);

		PreferenceEntry telegram = new PreferenceEntry("KEY_TELEGRAM");
		telegram.titleRes = R.string.pref_telegram_group;
		telegram.summaryRes = R.string.pref_telegram_group_summary;
		telegram.iconRes = R.drawable.ic_telegram;
		telegram.clickListener = (target, source) -> {
			View view = source.view;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.telegram_discussion_group_link)));
			IntentUtils.prepare(i, false, 1, view);
			TransitionOptions options = TransitionOptions.INSTANCE;
			Bundle bundle = options.forView(view);
			Bundle startOptions = bundle == null ? options.getDefault(context) : bundle;
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorDialogHelper.show(context, R.string.error_unknown, context, 0, e, null);
			}

			AnalyticsLogger.logEvent(component.appContext, "pref_telegram", null, 2);
			return false;
		};
		builder.add(telegram);

		PreferenceEntry reddit = new PreferenceEntry("KEY_REDDIT");
		reddit.titleRes = R.string.pref_reddit;
		reddit.summaryRes = R.string.pref_reddit_summary;
		reddit.iconRes = R.drawable.ic_reddit_24dp;
		reddit.clickListener = (target, source) -> {
			View view = source.view;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.reddit_link)));
			IntentUtils.prepare(i, false, 1, view);
			TransitionOptions options = TransitionOptions.INSTANCE;
			Bundle bundle = options.forView(view);
			Bundle startOptions = bundle == null ? options.getDefault(context) : bundle;
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorDialogHelper.show(context, R.string.error_unknown, context, 0, e, null);
			}

			AnalyticsLogger.logEvent(component.appContext, "pref_reddit", null, 2);
			return false;
		};
		builder.add(reddit);

		PreferenceEntry shareApp = new PreferenceEntry("KEY_SHARE_APP");
		shareApp.title = context.getString(R.string.pref_share);
		shareApp.iconRes = R.drawable.ic_share_24dp;
		shareApp.clickListener = (target, source) -> {
			// The untranslated app name is used so the shared subject and text read the same in
			// every locale.
			String tag = context.getString(R.string.app_name_untranslated);

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, tag);
			// The body is the app name and the store link joined by the concatenation_newline
			// format string.
			i.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.concatenation_newline,
					tag, context.getString(R.string.play_store_link)));
			try {
				// The chooser is started with NEW_TASK, CLEAR_TASK and TASK_ON_HOME, so it opens
				// in a fresh task and returning from it leads to home rather than back into the
				// launcher.
				context.startActivity(
						Intent.createChooser(i, context.getString(R.string.pref_share))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_TASK_ON_HOME),
						TransitionOptions.INSTANCE.getDefault(context));
			} catch (ActivityNotFoundException e) {
				// Only ActivityNotFoundException is caught here; other exceptions from
				// startActivity are not handled in this listener.
				Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
				CrashLogger.log(e, null, 2);
			}

			AnalyticsLogger.logEvent(component.appContext, "pref_share", null, 2);
			return false;
		};
		builder.add(shareApp);

		// Hidden only when the setting is explicitly false
		if (!Intrinsics.areEqual(SettingsStore.getBoolean("show_rate_button"), Boolean.FALSE)) {
			PreferenceEntry rate = new PreferenceEntry("KEY_RATE");
			rate.title = context.getString(R.string.pref_rate);
			rate.iconRes = R.drawable.ic_star;
			rate.clickListener = (target, source) -> {
				View view = source.view;
				// When canRate returns false, the user gets the same "app not available" toast as
				// for a failed link.
				if (!component.rateHelper.canRate(view)) {
					ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
				}

				AnalyticsLogger.logEvent(component.appContext, "pref_rate", null, 2);
				return false;
			};
			builder.add(rate);
		}

		// Same rule as the rate entry: shown unless the setting is explicitly false.
		if (!Intrinsics.areEqual(SettingsStore.getBoolean("show_contact_via_mail_button"), Boolean.FALSE)) {
			PreferenceEntry contactMail = new PreferenceEntry("KEY_CONTACT_VIA_MAIL");
			contactMail.title = context.getString(R.string.pref_contact_us);
			contactMail.iconRes = R.drawable.ic_mail_outline_white_24dp;
			contactMail.clickListener = (target, source) -> {
				MailComposer composer = MailComposer.INSTANCE;
				// The version string is formatted into the subject, and the body starts empty.
				composer.compose(context,
						context.getString(R.string.mail_subject, "1.4.2"),
						"", null);

				AnalyticsLogger.logEvent(component.appContext, "pref_contact_via_mail", null, 2);
				return false;
			};
			builder.add(contactMail);
		}

		PreferenceEntry credits = new PreferenceEntry("KEY_CREDITS");
		credits.title = context.getString(R.string.pref_credits);
		credits.iconRes = R.drawable.ic_theaters_24dp;
		credits.clickListener = (target, source) -> {
			// The event is logged before navigating, unlike the other entries, which log after
			// their action.
			AnalyticsLogger.logEvent(component.appContext, "pref_credits", null, 2);

			AppComponent appComponent = component;
			// Navigating to the credits screen and then calling goBack means this screen is left
			// once credits opens.
			appComponent.navigator.navigate(new CreditsScreen(appComponent));
			goBack();
			return false;
		};
		builder.add(credits);

		PreferenceEntry pressKit = new PreferenceEntry("KEY_PRESS_KIT");
		pressKit.title = context.getString(R.string.pref_press_kit);
		pressKit.iconRes = R.drawable.ic_sticky_note_2_24dp;
		pressKit.clickListener = (target, source) -> {
			UrlOpener.open(context, "https://help.app.example/article/83-press-kit");

			AnalyticsLogger.logEvent(component.appContext, "pref_press_kit", null, 2);
			return false;
		};
		builder.add(pressKit);

		PreferenceScreen preferenceScreen = builder.build();
		// The built screen is added to the parent and also returned so the caller can keep a
		// reference to it.
		parent.add(preferenceScreen);
		return preferenceScreen;
	}
}
