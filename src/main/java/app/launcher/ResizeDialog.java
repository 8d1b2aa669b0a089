/*
 * Runs a resize overlay for the home screen with one draggable handle for the top padding and,
 * when the chosen item is a resizable widget, a second handle for the widget's height. Both
 * handles send their touches to the dialog's onTouch, which moves the touched view under the
 * finger. On release it passes the handle's center and fling speed to that handle's settleAt,
 * which clamps the value, springs the handle there and writes the result into the model. The
 * widget handle keeps a fixed offset below the padding handle's center, so dragging the padding
 * handle pulls it along. Closing the dialog hides both handles, removes the container after a
 * delay and saves any value that changed.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogDismissView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import core.DimensionsKt;
import dralalio.launcher.util.SwitchCaseException;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;

/**
 * Both handles' roots use this dialog as their touch listener, so one velocity tracker and one
 * touchOffset serve whichever handle is being dragged.
 */
public final class ResizeDialog extends DialogView<DialogModel> implements View.OnTouchListener {
    public final AppComponent launcher = host.getLauncherApp();
    public final DialogModel viewModel = dialog;
    public final int layoutId = R.layout.resize_dialog;
    public final ViewGroup container;
    public final float handleHeight;
    public final float maxTopF;
    /**
     * The lowest center a handle may reach: screen height, less the larger of the status and
     * navigation bar insets, less half a handle. Example: 2000 - max(60, 120) - 180 / 2 = 1790.
     */
    public final int maxTop;
    /**
     * Caps the release velocity passed to settleAt, so a very fast fling cannot push the spring
     * beyond the platform's fling limit.
     */
    public final float maxFlingVelocity;
    public final PaddingHandle paddingHandle;
    public final WidgetHandle widgetHandle;
    public VelocityTracker velocityTracker;
    public final DesktopScreen desktop = launcher.getDesktopHolder().getDesktop();
    /**
     * Gap between the finger's raw Y and the view's top at ACTION_DOWN, so the handle does not
     * jump to put its top under the finger.
     */
    public float touchOffset;

    public ResizeDialog(DialogHost dialog, DialogModel dialogModel) {
        super(dialog, dialogModel);
        // The home list goes to its top, where the handles act.
        if (launcher.getForeground().getActivity() != null) launcher.getForeground().getActivity().getIconPack().getRecyclerView().smoothScrollToPosition(0);
        container = inflateRoot();
        var dismissView = ((DialogDismissView)container.findViewById(R.id.dismiss_view));
        // The padding handle must exist before the widget handle, because the WidgetHandle
        // constructor reads paddingHandle.maxPosition and paddingHandle.root.
        paddingHandle = new PaddingHandle();
        velocityTracker = VelocityTracker.obtain();
        handleHeight = container.getResources().getDimension(R.dimen.material72);
        maxTop = viewModel.screenHeight - Math.max(
            viewModel.statusBarInset.height,
            viewModel.navBarInset.height
        ) - (int)(handleHeight / 2f);
        maxTopF = maxTop;
        maxFlingVelocity = ViewConfiguration.get(launcher.context).getScaledMaximumFlingVelocity();
        dismissView.setOnClickListener(new HomeClickListener(this));
        // A widget in the model takes precedence over the category's selection. Only a
        // ResizableWidgetItem gets a handle; otherwise widgetHandle stays null, and every later
        // use checks for that.
        var selectedItem = viewModel.widget != null ? viewModel.widget : launcher.getItem().getCategory().getSelected();
        var resizableWidgetItem = (ResizableWidgetItem)
            ((selectedItem instanceof ResizableWidgetItem) ? selectedItem : null);
        widgetHandle = (resizableWidgetItem == null)
            ? null : new WidgetHandle(resizableWidgetItem);
        if (widgetHandle != null) {
            // Setting any click listener, even one that does nothing, marks the widget handle's
            // root as clickable.
            widgetHandle.root.setOnClickListener(v -> { });
        }
    }

    @Override
    public void onResized(HomeViewModel viewModel) {
        relayout();
    }

    /** The home screen's metrics changed: the handles take their places again. */
    private void relayout() {
        paddingHandle.onGlobalLayout();
        if (widgetHandle != null) {
            widgetHandle.onGlobalLayout();
        }
    }

    @Override
    public ViewGroup containerView() {
        return container;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        paddingHandle.onGlobalLayout();
        if (widgetHandle != null) {
            widgetHandle.onGlobalLayout();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is recorded, including ACTION_DOWN, so the velocity measured at release
        // covers the whole gesture.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchOffset = event.getRawY() - view.getY();
                if (view.getId() == R.id.resize_handle_padding) {
                    // Stops any running spring, so it does not fight the finger for the view's Y.
                    paddingHandle.positionAnimator.cancel();
                }
                var widgetHandle = this.widgetHandle;
                if (widgetHandle != null) {
                    widgetHandle.positionAnimator.cancel();
                    var isPadding = view.getId() == R.id.resize_handle_padding;
                    if (isPadding) {
                        widgetHandle.animateMoveButton(false);
                        widgetHandle.animateUndoButton(false);
                        // When the padding handle is grabbed, the widget handle hides its buttons
                        // and switches to the stiff snap spring, so it tracks the padding handle
                        // closely during the drag.
                        widgetHandle.positionAnimator.spring = widgetHandle.snapSpring;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Keeps the handle on screen. Example: with maxTopF 1790 and handleHeight 180, a
                // raw top of 1700 gives 1880 > 1790, so y becomes 1610. A negative y becomes 0.
                var y = event.getRawY() - touchOffset;
                if (y <= 0) {
                    y = 0;
                } else {
                    var top = y + handleHeight;
                    if (top > maxTopF) {
                        y = maxTopF - handleHeight;
                    }
                }
                view.setY(y);
                var isPadding = view.getId() == R.id.resize_handle_padding;
                if (isPadding) {
                    var widgetHandle = this.widgetHandle;
                    if (widgetHandle == null) {
                        break;
                    }
                    // The widget handle's center is kept currentOffset below the padding handle's
                    // center. The animator takes a top, so half the widget handle's height is
                    // subtracted.
                    var top = view.getY();
                    var centerY = top + view.getHeight() / 2f;
                    widgetHandle.positionAnimator.start(
                        centerY + widgetHandle.currentOffset
                            - (widgetHandle.root.getHeight() / 2f));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // An id that belongs to neither handle throws SwitchCaseException.
                var handle = switch (view.getId()) {
                    case R.id.resize_handle_padding -> paddingHandle;
                    case R.id.resize_handle_widget -> widgetHandle;
                    default -> throw new SwitchCaseException(view.getId());
                };
                var top = view.getY();
                var centerY = (int)(top + view.getHeight() / 2f);
                // Settles from the view's current center with the release velocity. settleAt
                // clamps the value and may start a spring animation.
                handle.settleAt(centerY, velocityTracker.getYVelocity());
                // Flag bit 0 shows the undo button only on a handle that now sits away from its
                // home position.
                ResizeHandle.updateVisibility(paddingHandle, false, 1, null);
                if (widgetHandle != null) {
                    ResizeHandle.updateVisibility(widgetHandle, false, 1, null);
                }
                paddingHandle.animateMoveButton(true);

                if (widgetHandle != null) {
                    widgetHandle.animateMoveButton(true);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each handle hides itself and drops its touch listener before the tracker is released.
        paddingHandle.hideHandle();
        paddingHandle.root.setOnTouchListener(null);
        if (widgetHandle != null) {
            widgetHandle.hideHandle();
            widgetHandle.root.setOnTouchListener(null);
        }
        // The tracker is recycled only here, once the handles take no more touches.
        velocityTracker.recycle();
    }

    /**
     * Resizes the widget. Its position is the padding handle's center plus currentOffset, where
     * currentOffset is the widget's content height plus paddingPx.
     */
    public final class WidgetHandle extends ResizeHandle {
        public final SpringForce snapSpring;
        public final ResizableWidgetItem widgetInfo;
        /**
         * Smallest content height allowed when clamping. Home for the undo button is this far
         * below the padding, plus padding.
         */
        public final int minHeight;
        /**
         * Widget height when the dialog opened. hideHandle compares against it to decide whether
         * to save.
         */
        public final int baseOffset;
        public final int paddingPx;
        public int currentOffset;
        /**
         * Starting center for the widget handle: the padding handle's starting position plus the
         * widget's initial padded height.
         */
        public final int maxOffset;

        public WidgetHandle(ResizableWidgetItem widgetInfo) {
            super(container.findViewById(R.id.resize_handle_widget));
            this.widgetInfo = widgetInfo;
            paddingPx = DimensionsKt.dimenPx(viewModel.context,
                R.dimen.widget_padding) * 2;
            var widgetSuggestedHeight = widgetInfo.getAnchorOffset();
            var cellHeight = DimensionsKt.dimenPx(viewModel.context,
                R.dimen.widget_virtual_cell_height);
            // Example with a cell height of 100: an anchor offset of 150 gives max(150, 200) =
            // 200, 250 gives 250, and 80 gives 100.
            if (widgetSuggestedHeight > cellHeight) {
                var threshold = cellHeight * 2;
                minHeight = (widgetSuggestedHeight >= threshold)
                    ? widgetSuggestedHeight : threshold;
            } else {
                minHeight = cellHeight;
            }
            baseOffset = widgetInfo.getHeight();
            currentOffset = baseOffset + paddingPx;
            // Critically damped and stiff, with no overshoot. ACTION_DOWN on the padding handle
            // installs this spring so the widget handle follows the drag tightly.
            snapSpring = new SpringForce(0);
            snapSpring.setDampingRatio(1.0f);
            snapSpring.setStiffness(1800.0f);
            maxOffset = paddingHandle.maxPosition + currentOffset;
        }

        @Override
        public int clampPosition(int position) {
            var paddingHandlePx = paddingHandle.root.getY()
                + (paddingHandle.root.getHeight() / 2f);
            // Only the widget content height is snapped to the widget grid; padding is removed
            // before snapping and added back after. The content is at least minHeight tall, and the
            // result stays in the range 0 to maxTop.
            var newOffset = (int)(position - paddingHandlePx);
            // Example with the padding center at 500, paddingPx 20 and position 880: 880 - 500 =
            // 380, less 20 gives 360 of content. That is snapped, raised to minHeight if smaller,
            // given its 20 back and added to 500.
            newOffset -= paddingPx;
            newOffset = Math.max(Utils.snap(newOffset,
                DimensionsKt.dimenPx(viewModel.context, R.dimen.widget_virtual_cell_height)), minHeight);
            newOffset += paddingPx;
            return Utils.clamp(
                (int)(paddingHandlePx + newOffset),
                0, maxTop
            );
        }

        @Override
        public int getHomePosition() {
            // Home is the smallest widget just below the padding handle's settled position, which
            // is where the undo button sends it.
            return paddingHandle.position + paddingPx + minHeight;
        }

        @Override
        public int getTargetPosition() {
            // Used by onGlobalLayout, so each layout pass puts the widget handle back at its
            // opening offset.
            return maxOffset;
        }

        @Override
        public int settleAt(int position, float initialVelocity) {
            var offset = super.settleAt(position, initialVelocity);
            var paddingHandlePx = paddingHandle.root.getY()
                + (paddingHandle.root.getHeight() / 2f);
            // The settled center, less the padding handle's current center, becomes the new
            // currentOffset. Removing paddingPx from it gives the widget's content height in
            // pixels.
            var newOffset = offset - (int)paddingHandlePx;
            currentOffset = newOffset;
            widgetInfo.setHeightPx(newOffset - paddingPx);
            // Finds the first desktop item equal to the desktop's widget item and rebinds only
            // that adapter row.
            var widgetItem = desktop.getWidgetItem();
            if (widgetItem != null) {
                var desktop = ResizeDialog.this.desktop;
                var lastIndex = desktop.items.size() - 1;
                // Shows the desktop row that holds the widget item again, at its new size.
                for (var index = 0; index <= lastIndex; index++) {
                    var matches = Intrinsics.areEqual(desktop.items.get(index), widgetItem);
                    if (matches) {
                        desktop.getAdapter().rebindItem(index);
                        break;
                    }
                }
            }
            return offset;
        }

        @Override
        public void hideHandle() {
            super.hideHandle();
            // Saves on the IO dispatcher, and only if the height differs from the height at
            // opening.
            if (baseOffset != widgetInfo.getHeight()) {
                BuildersKt.launch(
                    launcher,
                    Dispatchers.getIO(),
                    CoroutineStart.DEFAULT,
                    new PersistHeightAction(
                        this,
                        null
                    )
                );
            }
        }

        /**
         * Coroutine body for the save. Both invokeSuspend and invoke call persistHeight on the
         * handle's widget item.
         */
        public final class PersistHeightAction extends SuspendLambda
            implements Function2<Object, Object, Object> {

            public final WidgetHandle handle;

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine resumed with a failure, before any saving.
                ResultKt.throwOnFailure(result);
                handle.widgetInfo.persistHeight();
                return Unit.INSTANCE;
            }

            public PersistHeightAction(WidgetHandle handle, Continuation<? super PersistHeightAction> completion) {
                super(2, (Continuation) completion);
                this.handle = handle;
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new PersistHeightAction(this.handle, (Continuation) completion);
            }

            @Override
            public Object invoke(Object scope, Object continuation) {
                var completion = (Continuation) continuation;
                var handle = this.handle;
                new PersistHeightAction(handle, completion);
                var result = Unit.INSTANCE;
                ResultKt.throwOnFailure(result);
                handle.widgetInfo.persistHeight();
                return result;
            }
        }
    }

    /**
     * Sets the home screen's top padding. Its clamp leaves room below it for the widget handle's
     * current offset.
     */
    public final class PaddingHandle extends ResizeHandle {
        public final int maxPosition;
        public final int initialPosition;

        public PaddingHandle() {
            super(container.findViewById(R.id.resize_handle_padding));
            // When the clock is swapped with the widget, home is the content height less the
            // widget's anchor offset, snapped to the grid. Otherwise home is the model's default.
            if (desktop.getSwapClockWithWidget()) {
                var resizableWidget = viewModel.widget != null ? viewModel.widget : launcher.getItem().getCategory().getResizableWidget();
                var widgetOffset = resizableWidget == null ? 0 : resizableWidget.getAnchorOffset();
                initialPosition = viewModel.snapToGrid(viewModel.contentHeight - widgetOffset, true);
            } else {
                initialPosition = viewModel.getDefaultPosition();
            }
            // The saved padding position snapped to the grid. It is the start for layout, and
            // hideHandle compares against it to detect a change.
            maxPosition = viewModel.snapToGrid(viewModel.paddingPosition,
                desktop.getSwapClockWithWidget()
            );
        }

        @Override
        public int clampPosition(int position) {
            // Example with maxTop 1790, currentOffset 420 and minTop 300: the snapped value is
            // capped at max(1370, 300) = 1370. With currentOffset 1600 the cap becomes max(190,
            // 300) = 300.
            var newPadding = viewModel.snapToGrid(position,
                desktop.getSwapClockWithWidget()
            );
            var maxPadding = maxTop;
            var widgetHandle = ResizeDialog.this.widgetHandle;
            return Math.min(newPadding, Math.max(maxPadding
                - (widgetHandle == null ? 0 : widgetHandle.currentOffset),
                viewModel.minTop
            ));
        }

        @Override
        public int getHomePosition() {
            return initialPosition;
        }

        @Override
        public int getTargetPosition() {
            return maxPosition;
        }

        @Override
        public int settleAt(int position, float initialVelocity) {
            // After settling, the widget handle's position is recomputed from the new padding
            // position. It is animated with no velocity only if its center is not already there.
            var paddingPos = super.settleAt(position, initialVelocity);
            var widgetHandle = ResizeDialog.this.widgetHandle;
            if (widgetHandle != null) {
                widgetHandle.position = paddingPos + widgetHandle.currentOffset;
                var widgetHandlePadding = widgetHandle.position;
                var root = widgetHandle.root;
                var handleCenterY = root.getY() + (root.getHeight() / 2f);
                if (widgetHandlePadding != (int)handleCenterY) {
                    widgetHandle.animateTo(paddingPos + widgetHandle.currentOffset, 0f);
                }
            }
            // The model takes the new padding at once. The clock, and the widget when it is
            // swapped with the clock, refresh only while the home target is showing.
            viewModel.paddingPosition = paddingPos;
            if (launcher.getDesktopHolder().getTarget() == SearchTarget.HOME) {
                desktop.updateClock();
                if (desktop.getSwapClockWithWidget()) {
                    desktop.updateWidget();
                }
            }
            return paddingPos;
        }

        @Override
        public void hideHandle() {
            super.hideHandle();
            // Updates the clock and saves the model only if the padding ended somewhere other than
            // its opening position.
            if (maxPosition != position) {
                desktop.updateClock();
                viewModel.persist();
            }
        }
    }

    /**
     * Shared drag, settle, layout and button behaviour. Subclasses supply the clamp, the home that
     * undo returns to, and the target that layout places the handle at.
     */
    public abstract class ResizeHandle implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
        public final View root;
        public final View lineView;
        public final View moveButton;
        public final View undoButton;
        public final View undoTouchTarget;
        public final SpringForce fastSpring;
        public final SpringForce slowSpring;
        public final PropertyAnimator positionAnimator;
        /**
         * Center Y of the handle after its last settle or layout, in the same coordinates as
         * root.getY() plus half the handle's height.
         */
        public int position;
        public boolean expanded;
        public boolean undoVisible;

        public abstract int clampPosition(int position);
        public abstract int getHomePosition();
        public abstract int getTargetPosition();
        /**
         * Staged exit: the line shrinks over 200 ms, undo hides in 100 ms, and move hides after a
         * 140 ms delay. The container is removed once these have had 250 ms.
         */
        public void hideHandle() {
            lineView.animate().scaleX(0).setDuration(200)
                .setInterpolator(Easing.ACCELERATE);
            var undoAnimator = animateUndoButton(false);
            if (undoAnimator != null) {
                undoAnimator.setDuration(100);
            }
            var moveAnimator = animateMoveButton(false);
            if (moveAnimator != null) {
                moveAnimator.setDuration(100).setStartDelay(140)
                    .setInterpolator(Easing.ACCELERATE);
            }
            var dialog = ResizeDialog.this;
            var parent = dialog.host.getRootView();
            // A removal failure is reported to CrashReporter instead of being thrown from the
            // posted task.
            parent.postDelayed(() -> {
                try {
                    dialog.host.getRootView().removeView(container);
                } catch (RuntimeException e) {
                    CrashReporter.report(e, null);
                }
            }, 250L);
        }
        public int settleAt(int position, float initialVelocity) {
            // Stores the clamped value first, so the undo check and the returned value both use
            // it.
            this.position = clampPosition(position);
            updateVisibility(this,
                false, 1, null
            );
            var settlePosition = this.position;
            var top = root.getY();
            var centerY = (int)(top + root.getHeight() / 2f);
            // Animates when the view is off target, or when a fling velocity should be carried
            // even though the view is already there.
            if (settlePosition != centerY || initialVelocity != 0) {
                animateTo(settlePosition, initialVelocity);
            }
            return settlePosition;
        }
        public final void animateTo(int position, float initialVelocity) {
            // position is a center, and the animator drives a top, so half the view's height is
            // subtracted. A negative top throws instead of animating.
            var targetCenter = (float)position - (root.getHeight() / 2f);
            if (targetCenter >= 0) {
                // A tap or settle with no velocity uses the critically damped fast spring. A fling
                // uses the softer spring, whose damping ratio of 0.85 lets it overshoot slightly.
                positionAnimator.spring =
                    initialVelocity == 0f
                        ? fastSpring
                        : slowSpring;
                positionAnimator.velocity = initialVelocity;
                positionAnimator.start(targetCenter);
                return;
            }
            throw new IllegalArgumentException("Animating to negative position "
                + targetCenter + " = " + position + "-(" + root.getHeight() + ") / 2f)");
        }
        @Override
        public void onGlobalLayout() {
            // Places the handle so its center sits on the target position, then grows the line
            // from a pivot two thirds of the way across its width.
            position = getTargetPosition();
            root.setY(position - (root.getHeight() / 2f));
            lineView.setPivotX(lineView.getWidth() * 2f / 3);
            lineView.animate().scaleX(1).setDuration(400)
                .setInterpolator(Easing.DECELERATE);
            animateMoveButton(true);
            var undoAnimator = updateVisibility(this,
                false, 1, null
            );
            if (undoAnimator != null) {
                undoAnimator.setStartDelay(100);
            }
        }
        public ResizeHandle(View root) {
            this.root = root;
            lineView = root.findViewById(R.id.line);
            moveButton = root.findViewById(R.id.move_button);
            undoButton = root.findViewById(R.id.undo_button);
            undoTouchTarget = root.findViewById(R.id.undo_button_touch_target);
            fastSpring = new SpringForce(0);
            fastSpring.setDampingRatio(1.0f);
            fastSpring.setStiffness(500.0f);
            slowSpring = new SpringForce(0);
            slowSpring.setDampingRatio(0.85f);
            slowSpring.setStiffness(200.0f);
            // Springs the root's translation. The start value is set to 0 before any animation
            // runs.
            positionAnimator = new PropertyAnimator(root, DynamicAnimation.TRANSLATION_Y);
            positionAnimator.value = 0f;
            undoTouchTarget.setOnClickListener(this);
            // Every handle routes its touches to the dialog's onTouch. onDestroyView clears this
            // again.
            root.setOnTouchListener(ResizeDialog.this);
        }
        @Override
        public void onClick(View view) {
            var top = root.getY();
            var centerY = (int)(top + root.getHeight() / 2f);
            if (centerY != getHomePosition()) {
                settleAt(getHomePosition(), 0f);
            }
        }
        public final ViewPropertyAnimator animateUndoButton(boolean visible) {
            // Only a change of state starts an animation; otherwise null is returned, so callers
            // must check before adjusting duration or delay.
            if (undoVisible != visible) {
                undoVisible = visible;
                var animator = visible ? Easing.DECELERATE : Easing.ACCELERATE;
                var scale = visible ? 1.0f : 0.0f;
                // The touch target changes visibility at once, while the button scales and turns
                // through -360 degrees when hidden, or back to 0 when shown.
                undoTouchTarget.setVisibility(visible ? View.VISIBLE : View.GONE);
                return undoButton.animate()
                    .scaleX(scale).scaleY(scale)
                    .setStartDelay(0)
                    .setDuration(200)
                    .setInterpolator(animator)
                    .rotation(visible ? 0.0f : -360.0f);
            }
            return null;
        }
        public final ViewPropertyAnimator animateMoveButton(boolean visible) {
            // expanded records whether the move button is shown, and only a change animates it.
            if (expanded != visible) {
                expanded = visible;
                var animate = visible ? Easing.DECELERATE : Easing.ACCELERATE;
                var scale = visible ? 1.0f : 0.0f;
                return moveButton.animate()
                    .scaleX(scale).scaleY(scale)
                    .setStartDelay(0)
                    .setDuration(200)
                    .setInterpolator(animate);
            }
            return null;
        }
        /**
         * With bit 0 of flags set, necessary is ignored and visibility comes from comparing
         * position with getHomePosition. Every caller here passes 1.
         */
        public static ViewPropertyAnimator updateVisibility(ResizeHandle handle, boolean necessary, int flags, Object extra) {
            boolean isNotHome;
            // bit 0 of flags: show the undo button whenever the handle is away from its home position
            if ((flags & 1) != 0) {
                isNotHome = handle.position != handle.getHomePosition();
            } else {
                isNotHome = necessary;
            }
            return handle.animateUndoButton(isNotHome);
        }
    }
}
