package app.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Loads the media notification's large icon as the card's artwork and shows it on the tile; with
 * no icon the tile shows the card's default art.
 */
public final class ArtworkLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaSessionCard card;
    public final MediaTileViewHolder holder;

    public ArtworkLoader(MediaSessionCard card, MediaTileViewHolder holder, Continuation<? super ArtworkLoader> completion) {
        super(2, (Continuation) completion);
        this.card = card;
        this.holder = holder;
    }

    /**
     * The icon is read on every run. With no icon, or one that loadDrawable cannot load, the card
     * keeps null and the tile shows the default art.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed into this step is rethrown before any work is done.
        ResultKt.throwOnFailure(result);
        Icon icon = card.host.notification.getLargeIcon();
        Drawable artwork = icon == null ? null : icon.loadDrawable(card.hostContext);
        // The card keeps the loaded art itself, never the default, so null means there is no
        // artwork.
        card.artwork = artwork;
        holder.setArtwork(artwork != null ? artwork : card.getDefaultArt());
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each start gets a new instance bound to the same card and holder.
        return (Continuation<Unit>) (Continuation) new ArtworkLoader(card, holder, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((ArtworkLoader) (Object) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
