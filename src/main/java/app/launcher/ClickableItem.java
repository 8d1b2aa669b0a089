package app.launcher;

import android.view.View;

/** A list card that takes the clicks on its views. */
public interface ClickableItem {
    void handleClick(ViewHolder viewHolder, View view);
}
