/*
 * Draws a column of section labels at the trailing edge of a list and turns touches on that column
 * into section selection, which scrolls the RecyclerView and moves a separate handle view beside
 * the finger. updateLayout sizes and places the track from HomeViewModel metrics and the section
 * count, and updateTrackRect derives the rectangle and per-row height that draw and onTouchEvent
 * use. setSections, onSizeChanged and onMetricsChanged each rerun updateLayout. The isPressed and
 * scrolling flags decide visibility, which pressAnimator fades in and out. A touch down falls
 * through into the move handling so the first touch already selects a section.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.graphics.Insets;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.DimensionsKt;
import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.scrollbar.ScrollbarHandle;
import dralalio.launcher.scrollbar.ScrollbarView;

import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.math.MathKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FastScrollController implements HomeViewModel.ScrollListener, KoinComponent, ScrollbarView.Scrollbar {

    public static final Companion Companion = new Companion(null);

    /**
     * X from which a left-to-right touch may start a drag: viewWidth minus touchZoneWidth, set in
     * updateLayout.
     */
    public float touchZoneStart;

    public float touchY;

    public float trackLeft;

    public float touchDownX;

    public Drawable handleDrawable;

    public float pressProgress;

    public SectionKey lastSectionKey;

    public float touchDownY;

    public float bottomBound;

    /**
     * Offset passed to scrollToPositionWithOffset, copied from the model's topOffset.
     */
    public int scrollOffset;

    public long startTime;

    public float trackTop;

    public float lastTouchX;

    /**
     * Navigation inset on the trailing side (left inset in RTL, right otherwise), which the track
     * is kept clear of.
     */
    public float sideInset;

    public float lastTouchY;

    public float topBound;

    public float labelOffsetX;

    public float visibleBottom;

    public boolean scrolling;

    public Boolean lastVisible;

    /**
     * Height of one label row: track height divided by the section count.
     */
    public float sectionHeight;

    public float labelWidth;

    public String sectionLabelText;

    public float touchZoneWidth;

    /**
     * Width of the falloff in calculateEase; zero makes calculateEase return 0.
     */
    public float spread;

    public float dragDistance;

    public int activePointerId;

    public float textOffsetY;

    public boolean releaseAnimating;

    public float flingVelocity;

    public boolean touchHandled;

    /**
     * Track top when not pressed, computed by updateLayout; the track eases back to it.
     */
    public float restingY;

    public boolean isPressed;

    public float trackHeight;

    public float labelOffsetY;

    public Section.SectionHit selectedSection;

    public float handleOffset;

    public float viewWidth;

    public final ScrollbarView scrollbarView;

    public final ScrollbarHandle scrollbarHandle;

    public final RecyclerView recyclerView;

    public final IconPackGrid sectionProvider;

    public final LauncherKeyRouter scrollController;

    public final DragController dragController;

    public final HomeViewModel scrollInfo;

    public final LockScreenController lockScreenController;

    public final float scrollbarWidth;

    public final float pressedOffset;

    public final float touchSlop;

    public final float handleMargin;

    public final float handleDiameter;

    public final float handleRadius;

    public final float textSize;

    public final float fallbackTextSize;

    public final Paint textPaint;

    /**
     * Set to 0 on press and back to 1 on release or when nothing is selected.
     */
    public int touchState;

    /**
     * -1 means no section is selected; onTouchEvent compares against it to act only on changes.
     */
    public int sectionIndex;

    public RectF trackRect;

    /**
     * Its animated value, 0 to 1, is the label opacity in draw; updateVisibility runs it forward
     * or in reverse.
     */
    public final ValueAnimator pressAnimator;

    /**
     * Started on press and reversed on release; the listener below keeps releaseAnimating true
     * while it runs.
     */
    public final ValueAnimator releaseAnimator;

    public List<Section.SectionHit> sections;

    public final Handler handler;

    public final Runnable updateRunnable;

    /**
     * Receives the track bounds from updateLayout, but only while it has observers.
     */
    public final ObservedLiveData<Dimensions> sectionLiveData;

    public final LiveData<Dimensions> sectionsObservable;

    public FastScrollController(ScrollbarView scrollbarView, ScrollbarHandle scrollbarHandle,
            RecyclerView recyclerView, IconPackGrid sectionProvider) {
        this.scrollbarView = scrollbarView;
        this.scrollbarHandle = scrollbarHandle;
        this.recyclerView = recyclerView;
        this.sectionProvider = sectionProvider;
        // When the controller is its own ScopeProvider, every lookup below uses that scope;
        // otherwise Koin's root scope.
        boolean scoped = (Object) this instanceof ScopeProvider;
        scrollController = (LauncherKeyRouter) (scoped ? ((ScopeProvider) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(LauncherKeyRouter.class), null, null);
        dragController = (DragController) (scoped ? ((ScopeProvider) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(DragController.class), null, null);
        scrollInfo = (HomeViewModel) (scoped ? ((ScopeProvider) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(HomeViewModel.class), null, null);
        CustomFontManager fontManager = (CustomFontManager) (scoped ? ((ScopeProvider) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(CustomFontManager.class), null, null);
        lockScreenController = (LockScreenController) (scoped ? ((ScopeProvider) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(LockScreenController.class), null, null);
        Resources resources = scrollbarView.getResources();

        scrollbarWidth = resources.getDimension(R.dimen.scrollbar_width);
        pressedOffset = resources.getDimension(R.dimen.scrollbar_pressed_offset);
        // A third of the platform's scaled double-tap slop.
        touchSlop = ViewConfiguration.get(scrollbarView.getContext()).getScaledDoubleTapSlop() * 0.33F;
        handleMargin = resources.getDimension(R.dimen.scrollbar_handle_margin);
        handleDiameter = resources.getDimension(R.dimen.scrollbar_handle_diameter);
        // Half the handle size, used by moveHandle to center the handle on the finger.
        handleRadius = handleDiameter / 2.0F;

        textSize = resources.getDimensionPixelSize(R.dimen.scrollbar_text_size);
        fallbackTextSize = resources.getDimensionPixelSize(R.dimen.scrollbar_fallback_text_size);

        Paint paint = new Paint();
        paint.setColor(scrollbarView.getTextColorOnWallpaper());
        paint.setAntiAlias(true);
        paint.setTypeface(fontManager.getFontSet().getTypeface(true, false));
        int textShadowColorOnWallpaper = scrollbarView.getTextShadowColorOnWallpaper();
        // A shadow is set only when the wallpaper shadow color is not fully transparent.
        if (Color.alpha(textShadowColorOnWallpaper) > 0) {
            paint.setShadowLayer(resources.getInteger(R.integer.shadow_radius), 0.0F,
                    resources.getInteger(R.integer.shadow_dy), textShadowColorOnWallpaper);
        }
        textPaint = paint;
        // Starts idle with no selected section.
        touchState = 1;
        sectionIndex = -1;
        trackRect = new RectF();

        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(resources.getInteger(R.integer.scrollbar_animation_time_press));
        // Both animators feed the same listener class, told apart by its last argument.
        animator.addUpdateListener(new AnimationUpdateListener(this, animator, 0));
        pressAnimator = animator;

        ValueAnimator animator2 = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator2.setDuration(resources.getInteger(R.integer.scrollbar_animation_time_press));
        animator2.addUpdateListener(new AnimationUpdateListener(this, animator2, 1));
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                FastScrollController controller = FastScrollController.this;
                controller.releaseAnimating = false;
                // Redraws once the release animation has finished so the track settles.
                controller.scrollbarView.invalidate();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                FastScrollController.this.releaseAnimating = true;
            }
        });
        releaseAnimator = animator2;

        sections = EmptyList.INSTANCE;
        handler = new Handler(Looper.myLooper());
        updateRunnable = new ScrollbarRunnable(this, 1);
        sectionLiveData = new ObservedLiveData<>();
        sectionsObservable = sectionLiveData;
        // The track shows while the list scrolls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Any state other than idle counts as scrolling, which makes the track visible.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                updateVisibility();
            }
        });
    }

    /** The sections of the list, in order, as the track shows them. */
    public final void setSections(List<Section.SectionHit> sections) {
        // Layout is recomputed before visibility so the track rectangle matches the new section
        // count.
        this.sections = sections;
        updateLayout();
        updateVisibility();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        viewWidth = width;
        updateLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        Object value = pressAnimator.getAnimatedValue();
        // A missing animated value is treated as hidden.
        float shown = value == null ? 0F : (Float) value;
        if (sections.isEmpty() || shown <= 0F) {
            return;
        }
        // For example, shown 0.5 gives alpha 127.
        textPaint.setAlpha((int) (255 * shown));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent() is negative, so subtracting it moves the first baseline down by the text height
        // above it.
        float top = trackRect.top + textOffsetY - textPaint.ascent();
        for (int i = 0; i < sections.size(); i++) {
            // Each label is centered horizontally on the track, one sectionHeight lower than the
            // previous.
            canvas.drawText(sections.get(i).key.getLabel(), trackRect.centerX(), top + i * sectionHeight, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down outside the track returns false so the gesture goes elsewhere; once pressed,
        // every later event is consumed.
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Only a touch on the track, in the touch zone at the trailing edge, starts a drag.
                boolean inZone = RtlState.isRtl ? x <= touchZoneWidth : x >= touchZoneStart;
                if (sections.isEmpty() || !inZone || y < trackRect.top || y > trackRect.bottom) {
                    return false;
                }
                // Marks the press before falling through, since the move branch returns false
                // unless isPressed is set.
                isPressed = true;
                touchState = 0;
                releaseAnimator.start();
                updateVisibility();
                // The press selects its section as a move does.
            case MotionEvent.ACTION_MOVE:
                if (!isPressed) {
                    return false;
                }
                touchY = y;
                // Example: track top 100, sectionHeight 40, y 185 gives (85 / 40) = 2, so index 2;
                // positions above or below the track clamp to the first or last section.
                int index = RangesKt.coerceIn((int) ((y - trackRect.top) / sectionHeight), 0, sections.size() - 1);
                // Scrolling and handle updates for a section run only when the finger crosses into
                // a different row.
                if (index != sectionIndex) {
                    sectionIndex = index;
                    selectedSection = sections.get(index);
                    scrollbarHandle.setCurrentSection(selectedSection);
                    scrollToCurrentSection();
                }
                // The track is repositioned before the handle, which reads trackLeft.
                updateTrackPosition(true);
                moveHandle();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // isPressed is read before release clears it, so the result tells whether this
                // gesture was handled here.
                boolean pressed = isPressed;
                release(true);
                return pressed;
            default:
                // Other actions are consumed only during a drag.
                return isPressed;
        }
    }

    // Bell-shaped falloff around the touch point, scaled by the press progress while the release animation runs.
    public final float calculateEase(float phase) {
        float spread = this.spread;
        // A zero spread is excluded because 1 / spread would be infinite.
        if ((spread == 0.0F ? 1 : 0) == 0 && (releaseAnimating || isPressed)) {
            // Example: phase 0 gives 1; with spread 1 and phase 0.5 the exponent is -1, giving
            // 0.5.
            float scrollAmount = (float) Math.pow(2.0, (double) (-4 * phase * phase) * (1 / spread));
            if (RtlState.isRtl) {
                scrollAmount = -scrollAmount;
            }
            return releaseAnimating ? scrollAmount * pressProgress : scrollAmount;
        }
        return 0.0F;
    }

    public final void updateVisibility() {
        boolean isPressed = this.isPressed;
        boolean visible = true;
        // Visible only with at least one section and while the finger is down or the list is
        // scrolling.
        if (!isPressed && !scrolling || sections.isEmpty()) {
            visible = false;
        }
        Boolean lastVisible = this.lastVisible;
        // lastVisible starts null so the first call always applies a state; later calls act only
        // on a change.
        if (lastVisible == null || !Intrinsics.areEqual(lastVisible, visible)) {
            this.lastVisible = visible;
            if (visible) {
                // A running animator is reversed rather than restarted so the opacity turns around
                // from its current value.
                if (pressAnimator.isRunning()) {
                    pressAnimator.reverse();
                } else {
                    pressAnimator.start();
                }
            } else {
                pressAnimator.reverse();
            }
        }
    }

    public final void scrollToCurrentSection() {
        Section.SectionHit selectedSection = this.selectedSection;
        if (selectedSection == null) {
            // With no selection the state returns to idle and nothing is scrolled.
            touchState = 1;
            return;
        }
        if (isPressed) {
            DragController dragController = this.dragController;
            // A position of -1 expands the whole list instead of scrolling.
            if (selectedSection.position == -1) {
                if (!dragController.itemList.isExpanded()) {
                    dragController.expandAll();
                }
            } else {
                // When collapseOnScroll is set, the item list's filter is reset to its default
                // before scrolling.
                if (dragController.collapseOnScroll) {
                    LauncherKeyRouter itemList = dragController.itemList;
                    itemList.setFilter(itemList.getDefaultFilter());
                }
                // Only a LinearLayoutManager is scrolled; other layout managers are left alone.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager manager;
                if (layoutManager instanceof LinearLayoutManager) {
                    manager = (LinearLayoutManager) layoutManager;
                } else {
                    manager = null;
                }
                if (manager != null) {
                    manager.scrollToPositionWithOffset(selectedSection.position, scrollOffset);
                }
                SectionKey key = selectedSection.key;
                SectionIndexView indexView = dragController.sectionIndexView;
                if (indexView != null) {
                    Iterable items = indexView.items;
                    if (items != null) {
                        // Marks the index item whose key equals the selected section's key and
                        // clears the rest.
                        for (SectionItem item : (Iterable<SectionItem>) items) {
                            item.setSelected(Intrinsics.areEqual(item.getKey(), key));
                        }
                    }
                }
                LauncherKeyRouter itemList = dragController.itemList;
                // Notifies the whole adapter range so every item is rebound.
                itemList.getAdapter().notifyItemRangeChanged(0, itemList.getAdapter().getItemCount());
            }
        }
        // The update runnable is posted 64 ms later on each call, pressed or not.
        handler.postDelayed(updateRunnable, 64L);
    }

    @Override
    public void onMetricsChanged(HomeViewModel model) {
        scrollOffset = model.topOffset;
        // The inset is taken from the left in RTL and from the right otherwise, matching the
        // track's side.
        sideInset = RtlState.isRtl
                ? model.navHeight.left
                : model.navHeight.right;
        updateLayout();
    }

    public final void moveHandle() {
        View scrollbarHandle = this.scrollbarHandle;
        float x;
        if (RtlState.isRtl) {
            float left = trackLeft;
            x = trackRect.width() / 2.0F + left + handleOffset + handleMargin;
        } else {
            float left = trackLeft;
            // Example: trackLeft 1000, width 40, handleOffset 0, margin 8, diameter 48 gives x =
            // 964, so the handle's right edge sits margin short of the track center; in RTL it
            // starts margin past the center.
            x = trackRect.width() / 2.0F + left - handleOffset - handleMargin - handleDiameter;
        }
        scrollbarHandle.setX(x);
        // Centers the handle vertically on the finger.
        this.scrollbarHandle.setY(touchY - handleRadius);
        this.scrollbarHandle.invalidate();
    }

    public final void updateTrackRect(boolean invalidate) {
        if (!sections.isEmpty()) {
            boolean rtl = RtlState.isRtl;
            float top = trackTop;
            // In left-to-right the track spans from viewWidth - sideInset - scrollbarWidth to
            // viewWidth - sideInset; in RTL from sideInset to sideInset + scrollbarWidth.
            trackRect = new RectF(rtl
                    ? sideInset
                    : viewWidth - sideInset - scrollbarWidth,
                    top,
                    rtl ? scrollbarWidth + sideInset
                    : viewWidth - sideInset, trackHeight + top);
            // Example: a 520 px track with 26 sections gives 20 px rows.
            this.sectionHeight = trackRect.height() / sections.size();
            // Splits the space left over by the text line height evenly above and below it.
            textOffsetY = (this.sectionHeight - (textPaint.descent() - textPaint.ascent())) / 2;
            float sectionHeight = this.sectionHeight;
            float labelWidth = this.labelWidth;
            // Centers a labelWidth square inside one row cell.
            labelOffsetY = (sectionHeight - labelWidth) / 2.0F;
            labelOffsetX = (scrollbarWidth - labelWidth) / 2.0F;
            // Cached for moveHandle.
            trackLeft = trackRect.left;
        }
        if (invalidate) {
            scrollbarView.invalidate();
        }
    }

    public final void updateTrackPosition(boolean invalidate) {
        // While pressed the track moves only when the finger leaves it, following the finger up to
        // topBound or down to bottomBound.
        if (isPressed) {
            float touchY = this.touchY;
            float trackTop = this.trackTop;
            if (touchY < trackTop) {
                float top = RangesKt.coerceAtLeast(touchY, topBound);
                float restingY = this.restingY;
                float progress = pressProgress;
                // Blends the target with restingY by pressProgress; example: target 200, restingY
                // 300, progress 0.5 gives 250.
                this.trackTop = top * progress + (1.0F - progress) * restingY;
                updateTrackRect(invalidate);
            } else if (touchY > trackTop + trackHeight) {
                float top = RangesKt.coerceAtMost(touchY, bottomBound) - trackHeight;
                float restingY = this.restingY;
                float progress = pressProgress;
                this.trackTop = top * progress + (1.0F - progress) * restingY;
                updateTrackRect(invalidate);
            }
        } else {
            float restingY = this.restingY;
            float top = trackTop;
            float progress = pressProgress;
            // When not pressed the current top is blended toward restingY.
            trackTop = top * progress + (1.0F - progress) * restingY;
            updateTrackRect(invalidate);
        }
    }

    @Override
    public KoinContext getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public final void updateLayout() {
        boolean empty = sections.isEmpty();
        if (!empty) {
            HomeViewModel scrollInfo = this.scrollInfo;
            Insets insets = scrollInfo.navHeight;
            float top = topBound = insets.top;
            // bottomBound is never above topBound, so the available height is at least zero.
            bottomBound = RangesKt.coerceAtLeast(scrollInfo.screenHeight
                    - insets.bottom, top);
            HomeViewModel scrollInfo1 = this.scrollInfo;
            visibleBottom = scrollInfo1.screenHeight
                    - scrollInfo1.wallpaperBottom.bottom;
            float zoneWidth = touchZoneWidth = 36 * scrollInfo1.density;
            touchZoneStart = viewWidth - zoneWidth;
            float sectionCount = sections.size();
            // Ideal height is the per-section maximum size times the section count, then clamped
            // between half and all of the available height.
            int maxTrackHeight = MathKt.roundToInt(DimensionsKt.dimen(this.scrollbarView.getContext(),
                    R.dimen.scrollbar_max_section_size) * sectionCount);
            int available = (int) (bottomBound - topBound);
            this.trackHeight = RangesKt.coerceIn(maxTrackHeight, (int) (available / 2.0F), available);
            float currentTextSize = textPaint.getTextSize();
            float trackHeight = this.trackHeight;
            float newTextSize = textSize;
            // Fall back to the smaller text when the sections don't fit at full size.
            if (!(trackHeight >= sectionCount * newTextSize)) {
                newTextSize = fallbackTextSize;
            }
            if ((newTextSize == currentTextSize ? 1 : 0) == 0) {
                textPaint.setTextSize(newTextSize);
                // labelWidth is four thirds of the width of "M" and is remeasured only when the
                // text size changes.
                this.labelWidth = textPaint.measureText("M") * 1.3333334F;
            }
            HomeViewModel scrollInfo2 = this.scrollInfo;
            int start = (int) topBound;
            int end = (int) bottomBound;
            int height = (int) this.trackHeight;
            // The track must fit between the bounds; otherwise an IllegalArgumentException lists
            // the three values.
            if ((height <= end - start ? 1 : 0) == 0) {
                String message = height + " <= (" + end + " - " + start + ") is false";
                throw new IllegalArgumentException(message);
            }
            boolean debug = LauncherApplication.debuggable;
            // The top gap is 1.1 times the model's top offset, and the bottom keeps a minimum
            // padding.
            int headerOffset = (int) (scrollInfo2.topOffset * 1.1F);
            int minBottomPadding = DimensionsKt.dimenPx(scrollInfo2.context,
                    R.dimen.scrollbar_min_bottom_padding);
            int minTop = headerOffset + start;
            int maxBottom = end - minBottomPadding;
            // Center the track in the free space, or push it up as far as the top bound allows.
            if (minTop + height > maxBottom) {
                int shiftedTop = maxBottom - height;
                if (shiftedTop >= start) {
                    start = shiftedTop;
                }
            } else {
                start = (minTop + maxBottom - height) / 2;
            }
            float resting = this.restingY = start;
            // During a drag trackTop is left for updateTrackPosition to ease back.
            if (!isPressed) {
                trackTop = resting;
            }
            updateTrackRect(true);
            // Publishes the track area from trackLeft to the view's right edge at its resting
            // position, plus a copy shifted to x 0.
            if ((sectionLiveData.observers.count <= 0 ? 0 : 1) != 0) {
                Rect rect = new Rect();
                float restingY;
                new RectF(trackLeft, restingY = this.restingY, viewWidth,
                        this.trackHeight + restingY).roundOut(rect);
                Rect localRect = new Rect(rect);
                localRect.offsetTo(0, localRect.top);
                sectionLiveData.update(new Dimensions(localRect, rect));
            }
        } else {
            ObservedLiveData<Dimensions> liveData = sectionLiveData;
            if ((liveData.observers.count <= 0 ? 0 : 1) != 0) {
                // With no sections, observers receive null.
                liveData.update(null);
            }
            this.scrollbarView.invalidate();
        }
    }

    public final void release(boolean animate) {
        // Does nothing unless a drag is active.
        if (!isPressed) {
            return;
        }
        touchState = 1;
        if (animate) {
            // An animated release reverses the release animator; otherwise offset, spread and
            // track top reset at once.
            releaseAnimator.reverse();
        } else {
            handleOffset = 0.0F;
            spread = 0.0F;
            trackTop = restingY;
            updateTrackRect(true);
        }
        // Selection is cleared and the handle is told there is no section.
        sectionIndex = -1;
        selectedSection = null;
        scrollbarHandle.setCurrentSection(null);
        isPressed = false;
        updateVisibility();
        // Posts a second runnable mode once the release state is set.
        handler.post(new ScrollbarRunnable(this, 0));
    }

    @Override
    public void onMetricsReset(HomeViewModel model) {}

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }

    /**
     * Pair of rectangles describing the track area; equality and hash use both.
     */
    public static final class Dimensions {
        public final Rect left;
        public final Rect right;

        public Dimensions(Rect rect, Rect right) {
            left = rect;
            this.right = right;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Dimensions)) {
                return false;
            }
            Dimensions other = (Dimensions) o;
            if (!Intrinsics.areEqual(left,
                    other.left)) {
                return false;
            }
            if (!Intrinsics.areEqual(right, other.right)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the two hashes with the usual multiplier of 31.
            int i = left.hashCode() * 31;
            return right.hashCode() + i;
        }

        @Override
        public String toString() {
            return new StringBuilder("Dimensions(left=").append(left)
                    .append(", right=").append(right).append(')').toString();
        }
    }
}
