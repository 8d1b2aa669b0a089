/*
 * Builds the display model for one notification. It settles the action buttons and picks a reply
 * action, flattens messaging-style extras into sender groups or one text block, and composes the
 * title and body from the notification's extras according to its template. It also chooses a large
 * icon, a big picture and a chip tint. The constructor does all of this in a fixed order: actions
 * and the reply action come first, then messaging content, which the later title, text and icon
 * steps each read. appendSummary and appendImage help build the text, and AvatarFactory (reachable
 * as Companion) draws letter or person avatars tinted from an accent colour.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.app.Person;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.IconCompat;

import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.ArraysKt;
import kotlin.math.MathKt;

/**
 * Every field below is filled once by the constructor from a single NotificationItem; only
 * textColor, chipBackground, isNight and defaultChipBackground can change later.
 */
public final class ViewState {
	/**
	 * Shared AvatarFactory used for createAvatar; it is also passed to Objects.requireNonNull
	 * before spans are appended.
	 */
	public static final AvatarFactory Companion = new AvatarFactory(null);
	public final List<NotificationAction> actions;
	/**
	 * The constructor never assigns this, so it stays 0 until set from outside.
	 */
	public int textColor;
	/**
	 * Null after construction; only defaultChipBackground is computed here.
	 */
	public ColorStateList chipBackground;
	public final Drawable bigPicture;
	/**
	 * Null after construction until assigned from outside.
	 */
	public Boolean isNight;
	public final CharSequence text;
	public final Drawable largeIcon;
	public final List<MessageLine> messages;
	/**
	 * Resolved on first getValue through AtomicBooleanSupplier, giving a fresh AtomicBoolean that
	 * starts false; the constructor never reads it.
	 */
	public final Lazy lazyFlag = LazyKt.lazy(AtomicBooleanSupplier.instance);
	/**
	 * Null when no collected action has both a free-form remote input and a non-null intent.
	 */
	public final ReplyAction replyAction;
	public final CharSequence title;
	/**
	 * Milliseconds, taken from the post time or from the clock when there is none.
	 */
	public final long timestamp;
	/**
	 * Assigned as the constructor's last step; a light tint of the item's accent colour.
	 */
	public ColorStateList defaultChipBackground;

	/**
	 * Any Throwable raised while building, checked or not, reaches the caller unchanged through
	 * sneakyThrow.
	 */
	public ViewState(NotificationItem item) {
		try {
			// A null post time falls back to TimeSource.currentTimeMillis(), so timestamp is
			// always set.
			Long lastUpdateTime = item.getPostTime();
			long time;
			if (lastUpdateTime == null) {
				time = TimeSource.currentTimeMillis();
			} else {
				time = lastUpdateTime;
			}
			this.timestamp = time;

			Bundle bundle = item.extras;
			String str = item.template;
			// Starting candidate for the title; it is replaced or cleared by the title rules
			// further down.
			CharSequence bigTitle = bundle.getCharSequence("android.title.big");
			Context context = item.context;
			Notification notification = item.notification;
			ContentState contentState = item.getContentState();
			int accentColor = item.getAccentColor();
			// Actions from the channel data are added only after the notification's own actions
			// and only into the free slots.
			List<Notification.Action> channelActions = item.channelData.getActions();
			Collection<NotificationAction> notificationActions = item.actions;

			ArrayList<NotificationAction> notificationActionList = new ArrayList<>();

			// On non-legacy builds, wearable-extender actions take priority. At most the first
			// three are tried, and any that fromAction converts to null are skipped, so fewer than
			// three may be added.
			if (!BuildConfig.isLegacy && notification.extras.containsKey("android.wearable.EXTENSIONS")) {
				Notification.WearableExtender extender = new Notification.WearableExtender(notification);
				List<Notification.Action> wearableActions = extender.getActions();
				if (wearableActions != null && !wearableActions.isEmpty()) {
					int min = Math.min(wearableActions.size(), 3);
					if (min > 0) {
						int index = 0;
						while (true) {
							int nextIndex = index + 1;
							NotificationAction converted = NotificationAction.Companion.fromAction(wearableActions.get(index));
							if (converted != null) {
								notificationActionList.add(converted);
							}
							if (nextIndex >= min) {
								break;
							}
							index = nextIndex;
						}
					}
				}
			}
			// The notification's own actions are read only when the wearable extender contributed
			// nothing, again capped at three tries.
			if (notificationActionList.isEmpty()) {
				Notification.Action[] actionArr = notification.actions;
				// Null and empty action arrays are both skipped.
				if (!(actionArr != null && actionArr.length == 0) && actionArr != null) {
					int min2 = Math.min(actionArr.length, 3);
					if (min2 > 0) {
						int index = 0;
						while (true) {
							int nextIndex = index + 1;
							NotificationAction converted = NotificationAction.Companion.fromAction(actionArr[index]);
							if (converted != null) {
								notificationActionList.add(converted);
							}
							if (nextIndex >= min2) {
								break;
							}
							index = nextIndex;
						}
					}
				}
			}

			// Free slots for channel actions are min(4 - collected, 2). With 0 collected there are
			// 2 slots, with 3 collected there is 1, and with 4 or more the value is 0 or negative,
			// so nothing is added.
			int max = Math.min(4 - notificationActionList.size(), 2);
			if (max > 0 && !channelActions.isEmpty() && BuildConfig.hasInlineActions) {
				int min3 = Math.min(channelActions.size(), max);
				if (min3 > 0) {
					int index = 0;
					while (true) {
						int nextIndex = index + 1;

						NotificationAction.Companion companion = NotificationAction.Companion;
						Notification.Action action = channelActions.get(index);
						// Channel actions are built directly instead of through fromAction, so
						// none of them are dropped. Their icon drawable is null when the action
						// has no icon.
						Objects.requireNonNull(companion);

						Icon icon = action.getIcon();
						Drawable decodeDrawable = icon == null ? null : icon.loadDrawable(context);

						NotificationAction notificationAction = new NotificationAction(action, action.title, decodeDrawable, action.actionIntent, null);

						notificationActionList.add(notificationAction);
						if (nextIndex >= min3) {
							break;
						}
						index = nextIndex;
					}
				}
			}

			// The item's own actions are appended last with no cap, so the list can hold more than
			// four entries.
			if (!notificationActions.isEmpty()) {
				notificationActionList.addAll(notificationActions);
			}

			// The first action that accepts free-form input becomes the reply action
			ReplyAction findReply = null;
			// Scans in list order and stops at the first action that has a free-form remote input
			// and a non-null intent; entries without a platform action are skipped.
			if (!notificationActionList.isEmpty()) {
				for (NotificationAction candidate : notificationActionList) {
					Notification.Action action2 = candidate.action;
					if (action2 == null) {
						continue;
					}
					RemoteInput remoteInput = null;
					RemoteInput[] remoteInputs = action2.getRemoteInputs();
					if (remoteInputs != null) {
						for (RemoteInput input : remoteInputs) {
							if (input.getAllowFreeFormInput()) {
								remoteInput = input;
								break;
							}
						}
					}
					if (remoteInput == null) {
						continue;
					}
					PendingIntent actionIntent = action2.actionIntent;
					if (actionIntent == null) {
						continue;
					}
					// Smart replies from the channel data take priority. If there are none, the
					// remote input's choices are used, and if those are null the list is empty.
					// More than three are cut to the first three, for example five become three.
					List replies = item.channelData.getSmartReplies();
					if (replies.isEmpty()) {
						CharSequence[] choices = remoteInput.getChoices();
						replies = choices == null ? null : ArraysKt.asList(choices);
						if (replies == null) {
							replies = Collections.emptyList();
						}
					}
					List list = replies.size() > 3 ? replies.subList(0, 3) : replies;
					findReply = new ReplyAction(item, candidate, action2, actionIntent, remoteInput, list);
					break;
				}
			}
			this.replyAction = findReply;

			// Moves the reply action to the front when it is not already first; remove drops its
			// first matching entry before the reinsert.
			if (findReply != null) {
				NotificationAction notificationAction2 = findReply.notificationAction;
				if (!notificationActionList.isEmpty() && CollectionsKt.first(notificationActionList) != notificationAction2) {
					notificationActionList.remove(notificationAction2);
					notificationActionList.add(0, notificationAction2);
				}
			}
			this.actions = notificationActionList;

			// Messaging parsing happens only on legacy builds with the MessagingStyle template.
			// Everywhere else parseMessaging stays null and the generic text path builds the body.
			boolean isMessagingStyle = Intrinsics.areEqual(str, "android.app.Notification$MessagingStyle");

			MessagingContent parseMessaging;

			if (BuildConfig.isLegacy && isMessagingStyle) {

				boolean isConversation = item.isConversation;
				int messageAccentColor = item.getAccentColor();
				// A missing messages array also leaves parseMessaging null, so the generic text
				// path runs.
				Parcelable[] parcelableArr = bundle.getParcelableArray("android.messages");
				if (parcelableArr == null) {
					parseMessaging = null;
				} else {
					CharSequence conversationTitle = bundle.getCharSequence("android.conversationTitle");

					// A Person read lazily from the bundle; it is resolved only when a group has
					// no sender of its own.
					Lazy lazy = LazyKt.lazy(new BundleInitializer(bundle));
					List<MessagingStyleMessage> parsedMessages = MessagingStyleMessage.Companion.getMessagesFromBundles(parcelableArr);
					List messageGroups;

					// Fewer than two messages give either one group or none, with no merging
					// needed.
					if (parsedMessages.size() < 2) {
						if (!parsedMessages.isEmpty()) {
							MessagingStyleMessage messagingStyleMessage = (MessagingStyleMessage) CollectionsKt.first(parsedMessages);
							Person senderPerson = messagingStyleMessage.sender;
							CharSequence senderKey;
							if (senderPerson == null) {
								senderKey = null;
							} else {
								// The sender key is the Person's key, or its name when the key is
								// null.
								String key = senderPerson.getKey();
								senderKey = key == null ? senderPerson.getName() : key;
							}
							messageGroups = Collections.singletonList(new MessageGroup(senderKey, messagingStyleMessage));
						} else {
							messageGroups = Collections.emptyList();
						}
					} else {
						// Consecutive messages whose sender keys match under TextUtils.equals (two
						// null keys also match) share a group. For example, senders A, A, B, A
						// give three groups: A with two messages, B, then A.
						ArrayList<MessageGroup> groups = new ArrayList<>(6);
						messageGroups = groups;
						MessageGroup messageGroup = null;
						CharSequence lastSenderKey = null;
						for (MessagingStyleMessage message : parsedMessages) {
							Person sender = message.sender;
							CharSequence senderKey;
							if (sender == null) {
								senderKey = null;
							} else {
								String key = sender.getKey();
								if (key == null) {
									senderKey = sender.getName();
								} else {
									senderKey = key;
								}
							}
							if (!(messageGroup != null && TextUtils.equals(senderKey, lastSenderKey))) {
								messageGroup = new MessageGroup(senderKey, message);
								groups.add(messageGroup);
								lastSenderKey = senderKey;
							} else {
								messageGroup.messages.add(message);
							}
						}
					}

					// Exactly one group outside a conversation becomes a single text block with an
					// avatar and no per-sender lines.
					if (messageGroups.size() == 1 && !isConversation) {
						Objects.requireNonNull(LauncherApplication.Companion);

						// A SpannableStringBuilder is used only in debuggable builds. There
						// appendImage may insert image spans and requires a spannable target;
						// otherwise it returns false, so a plain StringBuilder is enough.
						Appendable sb;
						CharSequence obj;
						if (LauncherApplication.debuggable) {
							SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
							sb = spannableStringBuilder;
							obj = spannableStringBuilder;
						} else {
							StringBuilder stringBuilder = new StringBuilder();
							sb = stringBuilder;
							obj = stringBuilder;
						}
						MessageGroup singleGroup = (MessageGroup) CollectionsKt.last(messageGroups);

						Drawable avatar = BuildConfig.showAvatars
								? singleGroup.getAvatar(context, messageAccentColor)
								: null;
						// An empty conversation title is replaced by the group sender's name, or
						// by the bundle's Person when the group has no sender.
						if (conversationTitle == null || conversationTitle.length() == 0) {
							Person groupSender = singleGroup.sender;
							if (groupSender == null) {
								groupSender = (Person) lazy.getValue();
							}
							conversationTitle = groupSender == null ? null : groupSender.getName();
						}

						int lastIndex = CollectionsKt.getLastIndex(singleGroup.messages);
						int i = 0;
						Iterator<MessagingStyleMessage> iterator = singleGroup.messages.iterator();
						while (iterator.hasNext()) {
							MessagingStyleMessage message = iterator.next();
							int nextIndex = i + 1;
							// Guards the running index against int overflow before it is used.
							if (i < 0) {
								CollectionsKt.throwIndexOverflow();
								throw null;
							}
							if (!appendImage(sb, message, context)) {
								sb.append(message.text);
							}
							// Messages are separated by newlines, with none after the last one.
							if (i != lastIndex) {
								sb.append('\n');
							}
							i = nextIndex;
						}
						List<MessageLine> emptyLines = Collections.emptyList();
						parseMessaging = new MessagingContent(avatar, conversationTitle, obj, emptyLines);

					} else {
						ArrayList<MessageLine> messageLines = new ArrayList<>();
						// Only the last six groups become lines. For example, 8 groups give start
						// 2, so groups 2 through 7 are shown; 4 groups give start 0.
						int start = messageGroups.size() - 6;
						if (start < 0) {
							start = 0;
						}
						int size = messageGroups.size();
						if (start < size) {
							int groupIndex = start;
							while (true) {
								int nextGroupIndex = groupIndex + 1;

								MessageGroup group = (MessageGroup) messageGroups.get(groupIndex);

								Person person = group.sender;
								if (person == null) {
									person = (Person) lazy.getValue();
								}
								int lastIndex = CollectionsKt.getLastIndex(group.messages);
								Drawable drawable;

								// The avatar is the person's icon when it loads. Otherwise a
								// generated avatar with a lightness shift is used, which is null
								// for an empty name. A group with no resolvable person gets no
								// avatar.
								if (person != null) {
									IconCompat personIcon = person.getIcon();
									if (personIcon == null) {
										drawable = null;
									} else {
										drawable = personIcon.loadDrawable(context);
									}
									if (drawable == null) {
										drawable = Companion.createAvatar(context, person, item.getAccentColor(), true);
									}
								} else {
									drawable = null;
								}
								CharSequence senderName = person == null ? null : person.getName();

								Objects.requireNonNull(LauncherApplication.Companion);
								boolean hasImage = false;
								// Groups are checked for image messages only in debuggable builds,
								// matching appendImage's own gate.
								if (LauncherApplication.debuggable) {
									List<MessagingStyleMessage> groupMessages = group.messages;
									if (!groupMessages.isEmpty()) {
										for (MessagingStyleMessage message : groupMessages) {
											if (message.isImageMessage()) {
												hasImage = true;
												break;
											}
										}
									}
								}

								CharSequence lineText;
								if (hasImage) {
									SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
									lineText = spannableStringBuilder2;
									int i = 0;
									for (MessagingStyleMessage message : group.messages) {
										int nextIndex = i + 1;
										if (i < 0) {
											CollectionsKt.throwIndexOverflow();
											throw null;
										}
										if (!appendImage(lineText, message, context)) {
											spannableStringBuilder2.append(message.text);
										}
										if (i != lastIndex) {
											spannableStringBuilder2.append('\n');
										}
										i = nextIndex;
									}
								} else {
									// Without images, each message is converted by
									// MessageTransform and joined with newlines. The limit is -1,
									// so the "..." truncation marker is never applied.
									lineText = CollectionsKt.joinToString(group.messages, "\n", "", "", -1, "...", MessageTransform.instance);
								}
								messageLines.add(new MessageLine(drawable, senderName, lineText));
								if (nextGroupIndex >= size) {
									break;
								}
								groupIndex = nextGroupIndex;
							}
						}
						Drawable conversationIcon;
						// Outside a conversation, the icon is the avatar of the first group that
						// has a sender. In a conversation, it is the notification's large icon.
						if (!isConversation) {
							MessageGroup firstWithSender = null;
							for (Object group : messageGroups) {
								if (((MessageGroup) group).sender != null) {
									firstWithSender = (MessageGroup) group;
									break;
								}
							}

							if (firstWithSender != null) {
								conversationIcon = firstWithSender.getAvatar(context, messageAccentColor);
							} else {
								conversationIcon = null;
							}
						} else {
							Icon largeIcon = item.notification.getLargeIcon();
							conversationIcon = largeIcon == null ? null : largeIcon.loadDrawable(context);
						}
						// Text is null on this path, so the body later becomes an empty string and
						// the lines carry the content.
						parseMessaging = new MessagingContent(conversationIcon, conversationTitle, null, messageLines);
					}
				}
			} else {
				parseMessaging = null;
			}

			// Empty unless the multi-group messaging path produced lines.
			this.messages = parseMessaging == null ? Collections.<MessageLine>emptyList() : parseMessaging.messages;

			CharSequence messagingTitle;
			boolean hasMessagingTitle = parseMessaging != null && (messagingTitle = parseMessaging.title) != null
					&& messagingTitle.length() != 0;

			// Title priority: a non-empty messaging title wins. Otherwise a non-empty big title is
			// kept unless it equals the content title, in which case it is cleared. An empty big
			// title is replaced by the content text.
			if (hasMessagingTitle) {
				bigTitle = parseMessaging.title;
			} else if (!(bigTitle == null || bigTitle.length() == 0)) {
				if (Intrinsics.areEqual(contentState.title, bigTitle)) {
					bigTitle = null;
				}
			} else {
				bigTitle = contentState.text;
			}

			CharSequence subText = bundle.getCharSequence("android.subText");

			// A non-empty subtext becomes the title when the title is empty. Otherwise both are
			// passed to the concatenation_dot string resource, for example as the title "Inbox"
			// plus the subtext "work".
			if (!(subText == null || subText.length() == 0)) {
				if (bigTitle == null || bigTitle.length() == 0) {
					bigTitle = subText;
				} else {
					bigTitle = context.getString(R.string.concatenation_dot, bigTitle, subText);
				}
			}
			this.title = bigTitle;

			CharSequence content;
			// With messaging content, the body is its text, which is non-null only on the
			// single-group path, or an empty string otherwise.
			if (parseMessaging != null) {
				content = parseMessaging.text;
				if (content == null) {
					content = "";
				}
			} else {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				content = builder;

				boolean handled = false;
				// The car path runs only on non-legacy automotive builds whose extras contain car
				// extensions, and only when both participants and unread messages are non-empty.
				// Otherwise handled stays false.
				if (!BuildConfig.isLegacy && bundle.containsKey("android.car.EXTENSIONS") && BuildConfig.isAutomotive) {
					Notification.CarExtender.UnreadConversation unreadConversation = new Notification.CarExtender(item.notification).getUnreadConversation();

					if (unreadConversation != null) {
						String[] participants = unreadConversation.getParticipants();
						String[] unreadMessages = unreadConversation.getMessages();

						if (!(participants == null || participants.length == 0) && !(unreadMessages == null || unreadMessages.length == 0)) {
							StringBuilder participantText = new StringBuilder();
							int i = 0;
							for (String participant : participants) {
								if (!(participant == null || participant.length() == 0)) {
									participantText.append(participant);
									// A comma and space follow each non-empty participant except
									// the one at the last index.
									if (i < unreadConversation.getParticipants().length - 1) {
										participantText.append(", ");
									}
								}
								i++;
							}
							if (participantText.length() > 0) {
								Objects.requireNonNull(Companion);
								// Participant names go in bold on their own line above the
								// messages.
								builder.append(participantText, new StyleSpan(Typeface.BOLD), 0).append('\n');
							}

							int messageIndex = 0;
							for (String message : unreadMessages) {
								if (!(message == null || message.length() == 0)) {
									builder.append(message);
									// Between messages, a normal newline is followed by a
									// half-size newline, which gives a smaller gap than a blank
									// line.
									if (messageIndex < unreadMessages.length - 1) {
										builder.append('\n');
										Objects.requireNonNull(Companion);
										builder.append("\n", new RelativeSizeSpan(0.5f), 0);
									}
								}
								messageIndex++;
							}

							// Setting handled skips the template switch below.
							appendSummary(item.extras, builder);
							handled = true;
						}
					}
				}

				if (!handled) {
					boolean styled = false;
					if (str != null) {
						// The switch matches on the template name's hash code, and each case
						// confirms the match with equals before acting.
						switch (str.hashCode()) {

							case 680407814:
								// BigPictureStyle shows the big text, falls back to the plain
								// text, and then appends the summary.
								if (str.equals("android.app.Notification$BigPictureStyle")) {
									CharSequence bigText = bundle.getCharSequence("android.bigText");
									if (!TextUtils.isEmpty(bigText)) {
										builder.append(bigText);
									} else {
										CharSequence plainText = bundle.getCharSequence("android.text");
										if (!TextUtils.isEmpty(plainText)) {
											builder.append(plainText);
										}
									}
									appendSummary(bundle, builder);
									styled = true;
								}
								break;

							case 945454168:
								// InboxStyle appends each non-empty line and puts a separator
								// after every line except the one at the last index.
								if (str.equals("android.app.Notification$InboxStyle")) {
									CharSequence[] textLines = bundle.getCharSequenceArray("android.textLines");
									if (!(textLines == null || textLines.length == 0)) {
										for (int i = 0; i < textLines.length; i++) {
											CharSequence line = textLines[i];
											if (!TextUtils.isEmpty(line)) {
												builder.append(line);
												if (i < textLines.length - 1) {
													Objects.requireNonNull(Companion);
													builder.append('\n').append("\n", new RelativeSizeSpan(0.5f), 0);
												}
											}
										}
									}
									appendSummary(bundle, builder);
									styled = true;
								}
								break;

							case 2098068913:
								// BigTextStyle uses only the big text; an empty one leaves just
								// the summary.
								if (str.equals("android.app.Notification$BigTextStyle")) {
									CharSequence bigText = bundle.getCharSequence("android.bigText");
									if (!TextUtils.isEmpty(bigText)) {
										builder.append(bigText);
									}
									appendSummary(bundle, builder);
									styled = true;
								}
								break;

							default:
								break;
						}
					}
					// Null or unrecognised templates, or a recognised hash whose equals check
					// failed, fall back to the plain text extra.
					if (!styled) {
						CharSequence plainText = bundle.getCharSequence("android.text");
						if (!TextUtils.isEmpty(plainText)) {
							builder.append(plainText);
						}
					}
				}

				// Removes the TextAppearanceSpan objects that came with the appended extras text;
				// the bold and relative-size spans added here stay.
				TextAppearanceSpan[] textAppearanceSpans = builder.getSpans(0, builder.length(), TextAppearanceSpan.class);
				for (TextAppearanceSpan textAppearanceSpan : textAppearanceSpans) {
					builder.removeSpan(textAppearanceSpan);
				}
			}
			this.text = content;

			Drawable drawable;
			// Large icon priority: the messaging drawable, then the notification's large icon on
			// automotive builds, then a tinted fallback.
			if ((parseMessaging == null ? null : parseMessaging.drawable) != null) {
				drawable = parseMessaging.drawable;
			} else if (BuildConfig.isAutomotive) {
				Icon largeIcon2 = notification.getLargeIcon();
				drawable = largeIcon2 == null ? null : largeIcon2.loadDrawable(context);
			} else {
				drawable = null;
			}
			if (drawable == null) {
				Icon smallIcon;
				Drawable iconDrawable;
				// The fallback uses the small icon on automotive builds, or the bell drawable when
				// that is absent or fails to load.
				if (BuildConfig.isAutomotive && (smallIcon = item.notification.getSmallIcon()) != null) {
					iconDrawable = smallIcon.loadDrawable(context);
				} else {
					iconDrawable = null;
				}
				if (iconDrawable == null) {
					iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_bell);
				}

				// mutate() comes before wrapping so that tinting does not change state shared with
				// other users of the same drawable.
				Drawable wrap = DrawableCompat.wrap(iconDrawable.mutate());
				int iconColor = item.getAccentColor();
				drawable = new TintedIconDrawable(wrap, -1, iconColor, 0.5f, 1.0f);
			}
			this.largeIcon = drawable;

			Bitmap picture;
			BigPictureDrawable bigPictureDrawable;
			// A big picture is made only for BigPictureStyle with a non-null bitmap; it gets
			// rounded corners at the default corner radius.
			if (Intrinsics.areEqual(str, "android.app.Notification$BigPictureStyle")
					&& bundle.containsKey("android.picture")
					&& (picture = (Bitmap) bundle.getParcelable("android.picture")) != null) {
				Resources resources = context.getResources();
				bigPictureDrawable = new RoundedBigPictureDrawable(resources, picture);
				bigPictureDrawable.setCornerRadius(ResourceUtils.getDimension(context, R.dimen.corner_radius_default));
			} else {
				bigPictureDrawable = null;
			}
			this.bigPicture = bigPictureDrawable;

			// Opaque white (-1) set to alpha (int)(255 * 0.92F) = 234 is laid over the accent
			// colour. Pure blue, for example, comes out near ARGB FF EA EA FF.
			this.defaultChipBackground = ColorStateList.valueOf(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(-1,
					(int) (255 * 0.92F)), accentColor));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Does nothing on legacy builds or when the summary is empty. The summary is appended directly
	 * when the builder is empty; otherwise it follows a newline and a half-size newline.
	 */
	public final void appendSummary(Bundle bundle, SpannableStringBuilder builder) {
		if (!BuildConfig.isLegacy) {
			CharSequence summary = bundle.getCharSequence("android.summaryText");
			if (!(summary == null || summary.length() == 0)) {
				if (builder.length() > 0) {
					Objects.requireNonNull(Companion);
					builder.append('\n').append("\n", new RelativeSizeSpan(0.5f), 0);
				}
				builder.append(summary);
			}
		}
	}

	/**
	 * Returns true only when an image span was appended. It returns false in non-debuggable
	 * builds, for non-image messages, and when there is no URI or the load fails; IOException and
	 * SecurityException are logged, not rethrown. In debuggable builds the target must be a
	 * SpannableStringBuilder, or an IllegalArgumentException is thrown.
	 */
	public final boolean appendImage(Object target, MessagingStyleMessage message, Context context) {
		Objects.requireNonNull(LauncherApplication.Companion);
		boolean debuggable = LauncherApplication.debuggable;
		boolean appended = false;
		if (!debuggable) {
			return false;
		}

		if (!(target instanceof SpannableStringBuilder)) {
			throw new IllegalArgumentException("Failed requirement.".toString());
		}
		if (message.isImageMessage()) {
			Uri uri = message.uri;
			Drawable drawable = null;
			if (uri != null) {
				try {
					drawable = ImageLoader.load(uri, context);
				} catch (IOException e) {
					AppUtils.logException(e, null, 1);
				} catch (SecurityException e) {
					AppUtils.logException(e, null, 1);
				}
			}

			if (drawable != null) {
				// The height is 128 scaled by display density, and the width keeps the aspect
				// ratio. At density 2.0 the height is 256, so a 400×200 image gets bounds 512×256.
				int height = (int) (128 * context.getResources().getDisplayMetrics().density);
				BigPictureDrawable imgBitmap = (BigPictureDrawable) drawable;
				drawable.setBounds(0, 0,
						MathKt.roundToInt((float) imgBitmap.imgWidth / imgBitmap.imgHeight * height),
						height);

				// The "image" text is covered by the span.
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

				((SpannableStringBuilder) target).append("image", imageSpan, 0);
				appended = true;
			}
		}

		return appended;
	}

	/**
	 * The cast to the type variable is erased, so a checked exception passes through without being
	 * declared. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class AvatarFactory {
		public AvatarFactory(DefaultConstructorMarker marker) {
		}

		/**
		 * Returns null when the person's name is empty. The colour variation is seeded by the hash
		 * of the key, or of the name when the key is null.
		 */
		public final Drawable createAvatar(Context context, Person person, int color, boolean shiftLightness) {
			CharSequence charSequence = person.getName();

			if (charSequence == null || charSequence.length() == 0) {
				return null;
			}
			CharSequence key = person.getKey();
			int hashCode = (key == null ? charSequence : key).hashCode();
			if (shiftLightness) {
				double luminance = ColorUtils.calculateLuminance(color);
				// The value of abs(hash) % 8, from 0 to 7, maps to offsets from -0.5 to 1.25 in
				// steps of 0.25; for example, 6 gives 1.0.
				float offset = Math.abs(hashCode) % 8 / 4.0f - 0.5f;
				double threshold = 0.1f;
				// Very dark colours add and very light colours subtract the distance past the 0.1
				// threshold, and the sum is scaled by 20. With luminance 0.5 and offset 1.0 the
				// shift is 20; with luminance 0.02 it is (1.0 + 0.08) × 20, truncated to 21.
				int shift = (int) ((offset + (float) Math.max(threshold - luminance, 0.0d) - (float) Math.max(threshold - (1.0f - luminance), 0.0d)) * 20.0f);
				double[] lab = {0.0d, 0.0d, 0.0d};

				ColorUtils.colorToLAB(color, lab);
				// Colours with Lab lightness of at least 50 are darkened, with a floor of 0. Darker
				// ones are lightened, capped at 100.
				if (lab[0] >= 50.0d) {
					lab[0] = Math.max(0.0d, lab[0] - shift);
				} else {
					lab[0] = Math.min(100.0d, lab[0] + shift);
				}

				// The adjusted Lab values are converted back to an ARGB colour, which replaces the
				// input colour for both returns below.
				color = ColorUtils.LABToColor(lab[0], lab[1], lab[2]);
			}
			// The first character is used only if it is a letter. Otherwise the person drawable is
			// badged with the same pair of colours.
			int pickColor = ContrastHelper.ensureContrast(color, -1, true, 2.0d);
			Character firstLetter = LetterExtractor.firstLetter(charSequence);

			if (firstLetter != null && Character.isLetter(firstLetter.charValue())) {
				return new LetterAvatarDrawable(context, firstLetter.charValue(), pickColor, color);
			}
			Drawable personDrawable = ContextCompat.getDrawable(context, R.drawable.ic_person);
			return new BadgeDrawable(context, personDrawable, pickColor, color);
		}

	}

	/**
	 * Parsed messaging result. The text is set only for a single group, and the lines only for the
	 * multi-group case.
	 */
	public static final class MessagingContent {
		public final Drawable drawable;
		public final CharSequence title;
		public final CharSequence text;
		public final List<MessageLine> messages;

		public MessagingContent(Drawable drawable, CharSequence title, CharSequence text, List<MessageLine> messages) {
			this.drawable = drawable;
			this.title = title;
			this.text = text;
			this.messages = messages;
		}
	}

	/**
	 * One displayed row per sender group: an avatar, the sender's name and the group's joined
	 * message text.
	 */
	public static final class MessageLine {
		public final Drawable drawable;
		public final CharSequence sender;
		public final CharSequence text;

		public MessageLine(Drawable drawable, CharSequence sender, CharSequence text) {
			this.drawable = drawable;
			this.sender = sender;
			this.text = text;
		}
	}

}
