/*
 * An accessibility action that, when performed on any view, moves the held bottom sheet behavior
 * to the fixed state chosen at construction.
 */
package app.launcher;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateCommand implements AccessibilityViewCommand {
        public final BottomSheetBehavior behavior;
        public final int state;

        public BottomSheetStateCommand(BottomSheetBehavior behavior, int state) {
            this.behavior = behavior;
            this.state = state;
        }

        @Override
        public boolean perform(View view, AccessibilityViewCommand.CommandArguments context) {
            behavior.setState(state);
            // Always reports the action as handled, whatever state the sheet was in before.
            return true;
        }
    }
