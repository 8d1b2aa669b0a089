/*
 * Drives one media-session card in the launcher list. It reads title, subtitle, artwork and play
 * state from a MediaController and renders them into a MediaTileViewHolder. Taps become transport
 * commands or launches of the session's app. The constructor registers a controller callback and
 * registers the card with the colour provider, and unregister undoes both. Controller changes
 * update description, artwork or isPlaying and then ask the CardListener to refresh the card;
 * spring animations give feedback for skip and play taps, and swipes dismiss through the host
 * notification item.
 */
package app.launcher;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;

import java.util.Objects;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import app.launcher.AdapterBase.ViewHolder;

public final class MediaSessionCard extends ListItem implements CardDelegate {
    public static final Companion Companion;
    public final int sessionId;
    public final MediaController controller;
    public final boolean dismissable;
    /**
     * Minus 5% of the scaled minimum fling velocity; used as the starting velocity of the play
     * button's scale springs.
     */
    public final float flingOffset;
    /**
     * Minus five times the scaled minimum fling velocity; skipTrack uses it, with its sign set by
     * direction, as the starting velocity of the card's slide.
     */
    public final float flingVelocity;
    public final CardListener listener;
    public final MediaController.Callback mediaCallback;
    /**
     * Spring resting at 0 with damping 0.75 and stiffness 200, used for the horizontal slide after
     * a skip.
     */
    public final SpringForce softSpring;
    /**
     * Spring resting at 1 with damping 0.6 and stiffness 400, used for the play button's scale
     * bounce.
     */
    public final SpringForce stiffSpring;
    public final int viewType;
    /**
     * Latest artwork-loading job launched by bindViewHolder; each bind that has a large icon but
     * no metadata artwork replaces it.
     */
    public Job loadJob;
    public final MediaController.TransportControls transportControls;
    /**
     * Notification item the session belongs to; swipes, span count, content opening and the
     * large-icon check all go through it.
     */
    public NotificationItem host;
    public MediaDescription description;
    /**
     * Metadata icon wrapped as a drawable, or null when there is no description or no icon;
     * rebuilt on every metadata change.
     */
    public Drawable artwork;
    /**
     * Preferred over the tinted default art in bindViewHolder when set.
     */
    public Drawable fallbackArt;
    /**
     * Tinted default icon, built lazily by getDefaultArt and cleared by onBindingCleared.
     */
    public Drawable defaultArt;
    /**
     * Whether the host notification carries a large icon; decides whether missing artwork is
     * loaded asynchronously or replaced by placeholder art.
     */
    public boolean hasLargeIcon;
    /**
     * Play state shown by the play button; kept as a Boolean and compared through
     * Intrinsics.areEqual, and updatePlaybackState treats null as needing an update.
     */
    public Boolean isPlaying;

    static {
        Companion = new Companion(null);
    }

    public MediaSessionCard(AppComponent appComponent, SessionController.Params params, CardListener listener) {
        super(appComponent, 6, 0L, 4);
        this.sessionId = params.sessionId;
        this.listener = listener;
        controller = params.controller;
        // The transport controls are fetched once and reused for every skip, play and pause.
        transportControls = controller.getTransportControls();
        host = params.item;
        MediaMetadata metadata = controller.getMetadata();
        // A session with no published metadata yields a null description, which leaves artwork
        // null and the title and subtitle empty.
        description = metadata == null ? null : metadata.getDescription();
        artwork = buildArtwork(description);
        // With a scaled minimum fling velocity of 50 px/s this gives -250, and flingOffset below
        // gives -2.5.
        flingVelocity = -ViewConfiguration.get(appComponent.context)
                .getScaledMinimumFlingVelocity() * 5;
        flingOffset = -ViewConfiguration.get(appComponent.context).getScaledMinimumFlingVelocity
                () * 0.05f;
        SpringForce springConfig = new SpringForce(1.0f);
        springConfig.setDampingRatio(0.6f);
        springConfig.setStiffness(400.0f);
        stiffSpring = springConfig;
        SpringForce springConfig2 = new SpringForce(0.0f);
        springConfig2.setDampingRatio(0.75f);
        springConfig2.setStiffness(200.0f);
        softSpring = springConfig2;
        viewType = 6;
        dismissable = true;
        // Each callback updates the card's fields first and then asks the listener to redraw, so a
        // rebind already sees the new values.
        mediaCallback = new MediaController.Callback() {

            @Override // android.media.session.MediaController.Callback
            public void onMetadataChanged(MediaMetadata mediaMetadata) {
                MediaDescription mediaDescription;
                MediaSessionCard mediaSessionCard = MediaSessionCard.this;
                // The callback's argument is ignored and the metadata is read again from the
                // controller.
                MediaMetadata metadata = MediaSessionCard.this.controller.getMetadata();
                if (metadata == null) {
                    mediaDescription = null;
                } else {
                    mediaDescription = metadata.getDescription();
                }
                mediaSessionCard.description = mediaDescription;
                // Artwork is rebuilt before the refresh so the rebind shows the new icon;
                // playbackOnly is false because text and art may have changed.
                MediaSessionCard.this.artwork = MediaSessionCard.this.buildArtwork(MediaSessionCard.this.description);
                MediaSessionCard.this.listener.refresh(MediaSessionCard.this, false);
            }

            @Override // android.media.session.MediaController.Callback
            public void onPlaybackStateChanged(PlaybackState playbackState) {
                if (playbackState != null) {
                    MediaSessionCard.this.updatePlaybackState(playbackState, true);
                }
            }
        };
        // The card counts as playing until the controller reports otherwise; a null playback state
        // leaves it TRUE.
        isPlaying = Boolean.TRUE;
        PlaybackState playbackState = controller.getPlaybackState();
        if (playbackState != null) {
            // notify is false so the listener is not called from inside the constructor.
            updatePlaybackState(playbackState, false);
        }
        // Registration follows the initial read, so any later change reaches the card only through
        // mediaCallback.
        controller.registerCallback(mediaCallback);
        appComponent.appServices.colorProvider.register(this);
        // Throws NullPointerException when params carried no notification item, after both
        // registrations above have been made.
        Objects.requireNonNull(host);
        // Notification.getLargeIcon exists only from API 23, so older releases always count as
        // having no large icon.
        hasLargeIcon = SdkCheck.INSTANCE.isAtLeastM() && host.notification.getLargeIcon() != null;
    }

    /** Undoes the constructor's registrations with the controller and the colour provider. */
    public final void unregister() {
        controller.unregisterCallback(mediaCallback);
        context.appServices.colorProvider.unregister(this);
    }

    /**
     * Without RTL, forward calls skipToNext and starts the slide with a positive velocity (+250 in
     * the example above), and backward calls skipToPrevious with -250; RTL swaps both. softSpring
     * then brings the item back to x=0.
     */
    public final void skipTrack(boolean forward, View view) {
        // The skip direction is mirrored in right-to-left layouts.
        boolean next = forward ^ RtlState.isRtl;
        if (next) {
            transportControls.skipToNext();
        } else {
            transportControls.skipToPrevious();
        }
        PropertyAnimator propertyAnimator = new PropertyAnimator(view, DynamicAnimation.TRANSLATION_X);
        propertyAnimator.spring = softSpring;
        propertyAnimator.velocity = next ? -flingVelocity : flingVelocity;
        propertyAnimator.animateTo(0.0f);
    }

    @Override
    public boolean isSwipeable() {
        // Always true, because dismissable is set only once in the constructor; swipes then go to
        // onSwiped.
        return dismissable;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public int getSpanCount() {
        return host.dismissable ? 3 : 0;
    }

    /**
     * Receives redraw requests: playbackOnly is true when only the play state changed (from
     * updatePlaybackState) and false after a metadata change or a cleared binding.
     */
    public interface CardListener {
        void refresh(MediaSessionCard mediaSessionCard, boolean playbackOnly);

        /** The active media session changed (SessionController); null when none is left. */
        default void onMediaSessionChanged(SessionController.Params session) {
        }
    }

    /**
     * Wraps the description's icon bitmap with the host context's resources; a null description or
     * bitmap gives null, and bindViewHolder then falls back to placeholder or large-icon art.
     */
    public final BitmapDrawable buildArtwork(MediaDescription mediaDescription) {
        Bitmap iconBitmap;
        if (mediaDescription == null) {
            iconBitmap = null;
        } else {
            iconBitmap = mediaDescription.getIconBitmap();
        }
        return iconBitmap == null ? null : new BitmapDrawable(hostContext.getResources(), iconBitmap);
    }

    /**
     * On first use, builds the music-note icon tinted with the colour provider's current primary
     * colour and mode, then returns the cached drawable until onBindingCleared drops it.
     */
    public final Drawable getDefaultArt() {
        Drawable drawable = defaultArt;
        if (drawable == null) {
            Context hostContext = this.hostContext;
            Drawable icon = hostContext.getDrawable(R.drawable.ic_music_note_24dp);
            ColorTint tint = context.appServices.colorProvider.getTint();
            return defaultArt = new TintedDrawable(icon, tint.getPrimaryColor(), tint.getMode(), 0.5f);
        }
        return drawable;
    }

    /**
     * Buffering is skipped, so the button keeps its last state while loading. Any other state
     * counts as playing only if it is STATE_PLAYING. For example, PAUSED while isPlaying is TRUE
     * sets FALSE and, when notify is set, asks for a playback-only refresh; an unchanged state
     * does nothing.
     */
    public final void updatePlaybackState(PlaybackState playbackState, boolean notify) {
        int state = playbackState.getState();
        if (state != PlaybackState.STATE_BUFFERING) {
            Boolean playing = Boolean.valueOf(state == PlaybackState.STATE_PLAYING);
            Boolean current = isPlaying;
            if (current == null || !Intrinsics.areEqual(current, playing)) {
                isPlaying = playing;
                if (notify) {
                    listener.refresh(this, true);
                }
            }
        }
    }

    @Override
    public void onBindingCleared(Object value) {
        defaultArt = null;
        listener.refresh(this, false);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder) {
        // Binding to any other holder type throws IllegalArgumentException.
        if (!(viewHolder instanceof MediaTileViewHolder)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        MediaTileViewHolder mediaTileViewHolder = (MediaTileViewHolder) viewHolder;
        mediaTileViewHolder.titleView.setText(description == null ? null : description.getTitle());
        mediaTileViewHolder.subtitleView.setText(description == null ? null : description.getSubtitle
                ());
        // The button shows pause while playing and play otherwise, so it offers the opposite
        // action; a null isPlaying shows play.
        Drawable drawable = Intrinsics.areEqual(isPlaying, Boolean.TRUE) ?
                mediaTileViewHolder.pauseDrawable : mediaTileViewHolder.playDrawable;
        mediaTileViewHolder.playButton.setImageDrawable(drawable);

        // Artwork order: metadata artwork first. Without it and without a large icon, fallbackArt
        // or the tinted default is used. With a large icon, an ArtworkLoader coroutine fills the
        // holder.
        if (artwork == null) {
            if (!hasLargeIcon) {
                Drawable fallbackArt = this.fallbackArt;
                if (fallbackArt == null) {
                    fallbackArt = getDefaultArt();
                }
                mediaTileViewHolder.setArtwork(fallbackArt);
            } else {
                // The job is launched with context as its coroutine scope and is kept both in
                // loadJob and on the holder.
                Job job = loadJob = BuildersKt.launch(context, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new ArtworkLoader(this, mediaTileViewHolder, null));
                // Cancel the artwork load still bound to this holder.
                Job previousJob = mediaTileViewHolder.artworkJob;
                if (previousJob != null) {
                    previousJob.cancel(null);
                }
                // Storing the job on the holder lets the next bind of a recycled holder cancel it,
                // so a late load cannot overwrite newer art.
                mediaTileViewHolder.artworkJob = job;
            }
        } else {
            mediaTileViewHolder.setArtwork(artwork);
        }
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, View view) {
        // The skip and play buttons have fixed actions; a tap on any other view tries to open the
        // session's content.
        switch (view.getId()) {
            case R.id.action_skip_next:
                // The whole item view slides, not just the tapped button.
                skipTrack(true, viewHolder.itemView);
                return;
            case R.id.action_skip_previous:
                skipTrack(false, viewHolder.itemView);
                return;
            case R.id.action_play:
                if (Intrinsics.areEqual(isPlaying, Boolean.TRUE)) {
                    transportControls.pause();
                } else {
                    transportControls.play();
                }
                // Both scale axes start with the small negative flingOffset velocity, and the
                // stiff spring settles them at full scale, giving a short press bounce.
                PropertyAnimator propertyAnimator = new PropertyAnimator(view,
                        DynamicAnimation.SCALE_X);
                propertyAnimator.spring = stiffSpring;
                propertyAnimator.velocity = flingOffset;
                propertyAnimator.animateTo(1.0f);
                PropertyAnimator propertyAnimator2 = new PropertyAnimator(view,
                        DynamicAnimation.SCALE_Y);
                propertyAnimator2.spring = stiffSpring;
                propertyAnimator2.velocity = flingOffset;
                propertyAnimator2.animateTo(1.0f);
                return;
            default:
                // Opening order: the host's content, then the session activity, then the app's
                // launcher entry; each step runs only if the one before did not open anything.
                if (host.tryOpenContent(context, view)) {
                    return;
                }
                Context senderContext = this.hostContext;
                PendingIntent sessionActivity = controller.getSessionActivity();
                boolean sent;
                if (sessionActivity != null) {
                    // From API 23 the PendingIntent is sent with activity options built from the
                    // tapped view; older releases use the plain send.
                    boolean withOptions = SdkCheck.INSTANCE.isAtLeastM();
                    try {
                        if (withOptions) {
                            sessionActivity.send(senderContext, 0, null, null, null, null,
                                    LaunchOptions.forView(view));
                        } else {
                            sessionActivity.send();
                        }
                        sent = true;
                    } catch (PendingIntent.CanceledException e) {
                        // A cancelled PendingIntent falls through to the launcher-intent fallback.
                        sent = false;
                    }
                } else {
                    sent = false;
                }
                if (sent) {
                    return;
                }
                // Fall back to the launcher activity of the session's app.
                Intent intent = new Intent("android.intent.action.MAIN")
                        .addCategory("android.intent.category.LAUNCHER")
                        .setPackage(controller.getPackageName());
                Context launchContext = this.hostContext;
                Bundle options = LaunchOptions.forView(view);
                try {
                    // The launcher intent, limited to the session's package, is wrapped in a
                    // chooser and started as a new task.
                    Intent chooser = Intent.createChooser(intent, null);
                    AppUtils.withNewTaskFlags(chooser, true, 0);
                    launchContext.startActivity(chooser, options);
                } catch (ActivityNotFoundException e) {
                    // When nothing can handle the intent, a generic error message is shown instead
                    // of letting the exception escape.
                    ErrorToaster.show(launchContext, R.string.error_unknown, launchContext, 0);
                }
                return;
        }
    }

    @Override
    public boolean onItemLongClick(ViewHolder viewHolder, View view) {
        AnalyticsConsent consent = new AnalyticsConsent(context);
        // A long press shows the consent dialog and returns true to consume the event.
        consent.showConsentDialog(false);
        return true;
    }

    @Override
    public String toString() {
        return "MHsi";
    }

    @Override
    public boolean onSwiped(int direction, int position) {
        // The result is whatever dismissing the host notification returns; direction and position
        // are not used.
        return host.dismissIfDismissable(context);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }

}
