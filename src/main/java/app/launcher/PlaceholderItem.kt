package app.launcher

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.view.View
import dralalio.launcher.R

/** Holds a place in a list (key kind 6); it launches nothing and is never stored. */
class PlaceholderItem(context: AppState, id: Int) : LauncherItem(
    context, AppInfo(context.context.packageName, Process.myUserHandle()), ItemKey2(id, 6), "", "",
    category = ItemDefaults.category,
) {
    /**
     * Empty on purpose: a placeholder has nothing to launch, so a tap on it does nothing.
     */
    override fun launch(component: LauncherComponent, fromView: View?, viewInfo: ListItem?, options: Bundle?) {
    }

    override fun loadIcon(): Drawable = context.getDrawable(R.drawable.ic_widget_24dp)!!
}
