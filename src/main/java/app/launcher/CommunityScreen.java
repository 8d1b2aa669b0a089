/*
 * Builds the community settings sub-screen: a hidden preference screen whose entries open outside
 * links, a share sheet, the rating flow, a mail draft, the credits screen or a help page when
 * tapped. buildPreferenceScreen creates a child builder under the given parent using the key
 * passed to the base class, adds the items in display order, then builds the screen and attaches
 * it to the parent. Each click listener uses the inherited context and component, performs its
 * action, logs one analytics event named after the item and returns false. The rate and mail items
 * are added only when their stored flag is not explicitly false.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import de.Maxr1998.modernpreferences.Preference;
import de.Maxr1998.modernpreferences.PreferenceScreen;
import dralalio.launcher.R;
import kotlin.jvm.internal.Intrinsics;

public final class CommunityScreen extends PreferenceScreenBase {

	/**
	 * The key passed here is stored by the base class and read back as the inherited key field
	 * when the builder is created.
	 */
	public CommunityScreen(AppComponent component) {
		super(component, "KEY_SCREEN_COMMUNITY");
	}

	@Override
	public String getPreferenceKey() {
		// This key is separate from the builder key handed to the base constructor.
		return "pref_screen_community";
	}

	@Override
	public PreferenceScreen buildPreferenceScreen(PreferenceContext prefContext, PreferenceScreen.Builder parent) {
		// The child builder is tied to the parent, but the finished screen is still added to the
		// parent explicitly at the end.
		PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parent, key);
		builder.setTitleRes(R.string.pref_category_community);
		builder.setIconRes(R.drawable.ic_group_24dp);
		// The screen is built invisible; nothing in this method makes it visible.
		builder.setVisible(false);

		Preference discord = new Preference("KEY_DISCORD");
		discord.setTitleRes(R.string.pref_discord);
		discord.setSummaryRes(R.string.pref_discord_summary_new);
		discord.setIconRes(R.drawable.ic_discord_logo_24dp);
		discord.setClickListener((target, source) -> {
			View view = source.itemView;
			// A generic VIEW intent is used, so whichever installed app handles the URI receives
			// it.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.discord_link)));
			AppUtils.withNewTaskFlags(i, false, 1);
			ActivityOptionsHelper options = ActivityOptionsHelper.INSTANCE;
			// Launch options come from the tapped row's view; when that yields null, the helper's
			// default options are used instead.
			Bundle bundle = options.fromView(view);
			Bundle startOptions = bundle == null ? options.makeDefault(context) : bundle;
			// A missing handler gets a specific not-available toast, while any other start failure
			// gets the generic error with the exception passed along.
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null);
			}

			// The event is logged whether or not the start succeeded, because both exception paths
			// are caught above and fall through.
			component.getAnalytics().logEvent("pref_discord", null);
			return false;
		});
		builder.addPreferenceItem(discord);

		Preference twitter = new Preference("KEY_TWITTER");
		twitter.setTitleRes(R.string.pref_twitter);
		twitter.setSummaryRes(R.string.pref_twitter_summary);
		twitter.setIconRes(R.drawable.ic_twitter_24dp);
		// This item follows the same flow as the first link item and differs only in its link
		// resource and event name.
		twitter.setClickListener((target, source) -> {
			View view = source.itemView;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.twitter_link)));
			AppUtils.withNewTaskFlags(i, false, 1);
			ActivityOptionsHelper options = ActivityOptionsHelper.INSTANCE;
			Bundle bundle = options.fromView(view);
			Bundle startOptions = bundle == null ? options.makeDefault(context) : bundle;
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null);
			}

			component.getAnalytics().logEvent("pref_twitter", null);
			return false;
		});
		builder.addPreferenceItem(twitter);

		Preference medium = new Preference("KEY_MEDIUM");
		medium.setTitleRes(R.string.pref_medium);
		medium.setSummaryRes(R.string.pref_medium_summary);
		medium.setIconRes(R.drawable.ic_medium_24dp);
		medium.setClickListener((target, source) -> {
			// Unlike the other link items, this one hands intent building and failure handling to
			// UrlOpener.
			UrlOpener.open(context, context.getString(R.string.medium_link));

			component.getAnalytics().logEvent("pref_medium", null);
			return false;
		});
		builder.addPreferenceItem(medium);

		Preference telegram = new Preference("KEY_TELEGRAM");
		telegram.setTitleRes(R.string.pref_telegram_group);
		telegram.setSummaryRes(R.string.pref_telegram_group_summary);
		telegram.setIconRes(R.drawable.ic_telegram);
		// This item uses the same view-intent, launch-option and toast flow as the first link
		// item.
		telegram.setClickListener((target, source) -> {
			View view = source.itemView;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.telegram_discussion_group_link)));
			AppUtils.withNewTaskFlags(i, false, 1);
			ActivityOptionsHelper options = ActivityOptionsHelper.INSTANCE;
			Bundle bundle = options.fromView(view);
			Bundle startOptions = bundle == null ? options.makeDefault(context) : bundle;
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null);
			}

			component.getAnalytics().logEvent("pref_telegram", null);
			return false;
		});
		builder.addPreferenceItem(telegram);

		Preference reddit = new Preference("KEY_REDDIT");
		reddit.setTitleRes(R.string.pref_reddit);
		reddit.setSummaryRes(R.string.pref_reddit_summary);
		reddit.setIconRes(R.drawable.ic_reddit_24dp);
		// This item uses the same flow again, with its own link resource and event name.
		reddit.setClickListener((target, source) -> {
			View view = source.itemView;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.reddit_link)));
			AppUtils.withNewTaskFlags(i, false, 1);
			ActivityOptionsHelper options = ActivityOptionsHelper.INSTANCE;
			Bundle bundle = options.fromView(view);
			Bundle startOptions = bundle == null ? options.makeDefault(context) : bundle;
			try {
				context.startActivity(i, startOptions);
			} catch (ActivityNotFoundException e) {
				ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
			} catch (Exception e) {
				ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null);
			}

			component.getAnalytics().logEvent("pref_reddit", null);
			return false;
		});
		builder.addPreferenceItem(reddit);

		Preference shareApp = new Preference("KEY_SHARE_APP");
		// The title is resolved to a string up front instead of passing a resource id, and no
		// summary is set.
		shareApp.setTitle(context.getString(R.string.pref_share));
		shareApp.setIconRes(R.drawable.ic_share_24dp);
		shareApp.setClickListener((target, source) -> {
			// The app name serves as both the share subject and the first part of the shared text.
			String appName = context.getString(R.string.app_name_untranslated);

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, appName);
			// The body fills the concatenation_newline format with two arguments: the app name,
			// then the store link.
			i.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.concatenation_newline,
					appName, context.getString(R.string.play_store_link)));
			try {
				// The chooser is started with a new-task flag, which a start from a non-Activity
				// context needs. Only ActivityNotFoundException is caught, so other exceptions
				// from the start reach the caller.
				context.startActivity(
						Intent.createChooser(i, context.getString(R.string.pref_share))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_TASK_ON_HOME),
						ActivityOptionsHelper.INSTANCE.makeDefault(context));
			} catch (ActivityNotFoundException e) {
				// The failure is shown to the user and also sent to the crash reporter.
				Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
				CrashReporter.INSTANCE.log(e, null);
			}

			component.getAnalytics().logEvent("pref_share", null);
			return false;
		});
		builder.addPreferenceItem(shareApp);

		// Hidden only when the setting is explicitly false
		if (!Intrinsics.areEqual(SettingsStore.getBoolean("show_rate_button"), Boolean.FALSE)) {
			Preference rate = new Preference("KEY_RATE");
			rate.setTitle(context.getString(R.string.pref_rate));
			rate.setIconRes(R.drawable.ic_star);
			rate.setClickListener((target, source) -> {
				View view = source.itemView;
				// When canRate reports false for the tapped view, a not-available toast is shown;
				// the event below is logged in both cases.
				if (!component.rateHelper.canRate(view)) {
					ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
				}

				component.getAnalytics().logEvent("pref_rate", null);
				return false;
			});
			builder.addPreferenceItem(rate);
		}

		// The lookup may return null. For null or TRUE, areEqual with FALSE gives false and the
		// negation adds the item; only a stored FALSE skips it.
		if (!Intrinsics.areEqual(SettingsStore.getBoolean("show_contact_via_mail_button"), Boolean.FALSE)) {
			Preference contactMail = new Preference("KEY_CONTACT_VIA_MAIL");
			contactMail.setTitle(context.getString(R.string.pref_contact_us));
			contactMail.setIconRes(R.drawable.ic_mail_outline_white_24dp);
			contactMail.setClickListener((target, source) -> {
				MailComposer composer = MailComposer.INSTANCE;
				// The subject formats a fixed version string into mail_subject; the body is empty
				// and the last argument is null.
				composer.compose(context,
						context.getString(R.string.mail_subject, "1.4.2"),
						"", null);

				component.getAnalytics().logEvent("pref_contact_via_mail", null);
				return false;
			});
			builder.addPreferenceItem(contactMail);
		}

		Preference credits = new Preference("KEY_CREDITS");
		credits.setTitle(context.getString(R.string.pref_credits));
		credits.setIconRes(R.drawable.ic_theaters_24dp);
		credits.setClickListener((target, source) -> {
			// Here the event is logged before acting, unlike the other items, so it is recorded
			// even if navigation throws.
			component.getAnalytics().logEvent("pref_credits", null);

			AppComponent appComponent = component;
			// A new CreditsScreen sharing this component is created on each tap and handed to the
			// navigator before goBack runs.
			appComponent.getNavigator().navigate(new CreditsScreen(appComponent));
			goBack();
			return false;
		});
		builder.addPreferenceItem(credits);

		Preference pressKit = new Preference("KEY_PRESS_KIT");
		pressKit.setTitle(context.getString(R.string.pref_press_kit));
		pressKit.setIconRes(R.drawable.ic_sticky_note_2_24dp);
		pressKit.setClickListener((target, source) -> {
			// The address is hard-coded rather than read from a string resource, so it cannot be
			// changed through resources.
			UrlOpener.open(context, "https://help.app.example/article/83-press-kit");

			component.getAnalytics().logEvent("pref_press_kit", null);
			return false;
		});
		builder.addPreferenceItem(pressKit);

		// Build runs only after every item is added; the built screen is attached to the parent
		// and also returned to the caller.
		PreferenceScreen preferenceScreen = builder.build();
		parent.addPreferenceItem(preferenceScreen);
		return preferenceScreen;
	}
}
