package app.launcher;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateCommand implements ViewCommand {
        public final BottomSheetBehavior behavior;
        public final int state;

        public BottomSheetStateCommand(BottomSheetBehavior behavior, int state) {
            this.behavior = behavior;
            this.state = state;
        }

        @Override
        public boolean perform(View view, ViewCommand.Arguments context) {
            // The sheet is always set to the stored state, and the command reports success.
            behavior.u9pxozLfg6f(state);
            return true;
        }
    }
