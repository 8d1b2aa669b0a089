/*
 * Serves three kinds of target with one touch listener, chosen by the constructor. Kind 0 sends a
 * tap point on ACTION_UP, and kind 1 sends a press on ACTION_DOWN. Both publish through the
 * target's StateHolder channel. Kind 2 feeds every event to a gesture detector. Each branch
 * returns false, so the event is never consumed and the view's own handling still runs.
 */
package app.launcher;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public final class TouchListener implements View.OnTouchListener
{

    /**
     * Its runtime type always matches kind, which the casts in onTouch rely on.
     */
    public final Object target;

    // Selects which kind of target this listener forwards touches to
    public final int kind;

    public TouchListener (GlanceTileHolder holder)
    {
        kind = 0;
        target = holder;
    }

    public TouchListener (TaskHost host)
    {
        kind = 1;
        target = host;
    }

    public TouchListener (AppComponent host)
    {
        kind = 2;
        target = host;
    }

    @Override
    public final boolean onTouch (View view, MotionEvent motionEvent)
    {
        switch (kind) {
            case 0: {
                GlanceTileHolder self = (GlanceTileHolder) target;

                // getAction is compared unmasked, so a secondary finger lifting
                // (ACTION_POINTER_UP) does not match.
                if (motionEvent.getAction () == MotionEvent.ACTION_UP) {
                    int [] viewOffsets = new int [2];
                    Arrays.fill (viewOffsets, 0);
                    // Fills the array with the view's top-left corner in screen coordinates.
                    view.getLocationOnScreen (viewOffsets);

                    int x = viewOffsets [0];
                    int y = viewOffsets [1];

                    Point point = new Point (x, y);

                    int pointerIndex = motionEvent.getActionIndex ();
                    // getX and getY are relative to the view, so adding them gives a screen point.
                    // A view at (100, 400) touched at (20.7, 5.2) yields (120, 405), since the
                    // cast truncates.
                    point.x += (int) motionEvent.getX (pointerIndex);
                    point.y += (int) motionEvent.getY (pointerIndex);

                    StateHolder state = (StateHolder) self.settingsLazy.getValue ();
                    PointerTapAction value = new PointerTapAction (self, point);

                    EventChannel channel = state.channel;
                    channel.pending.set (true);
                    channel.set (value);
                }

                return false;
            }

            case 1: {
                TaskHost self = (TaskHost) target;

                switch (motionEvent.getAction ()) {
                    // Only the initial press is reported. Moves and releases fall through
                    // untouched.
                    case MotionEvent.ACTION_DOWN: {
                        StateHolder state = self.themeLazy.getValue ();
                        PressAction value = new PressAction (self);

                        EventChannel channel = state.channel;
                        channel.pending.set (true);
                        channel.set (value);

                        break;
                    }
                }

                return false;
            }

            // Any kind other than 0 or 1 is treated as an AppComponent; only kind 2 is ever
            // assigned.
            default: {
                AppComponent self = (AppComponent) target;
                // The detector's return value is ignored, and false is returned regardless.
                self.gestureState.gestureDetector.onTouchEvent (motionEvent);
                return false;
            }
        }
    }

}
