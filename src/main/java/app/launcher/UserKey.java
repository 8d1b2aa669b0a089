package app.launcher;

import android.content.ComponentName;
import android.os.UserHandle;

/** One launchable activity of an app, under the app's user profile. */
public final class UserKey {
    public final ComponentName component;
    public final UserHandle user;

    public UserKey(AppInfo info, String className) {
        // info.id is used as the package name.
        component = new ComponentName(info.id, className);
        user = info.user;
    }

    public String getPackageName() {
        return component.getPackageName();
    }

    public String packageName() {
        return component.getPackageName();
    }

    public String className() {
        return component.getClassName();
    }

    public ComponentName getComponentName() {
        return component;
    }

    /** The component, as the widget restore reads it. */
    public ComponentName getClassName() {
        return component;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when both the component and the user profile match; a null user only equals a
        // null user.
        return other instanceof UserKey && component.equals(((UserKey) other).component) && java.util.Objects.equals(user, ((UserKey) other).user);
    }

    @Override
    public int hashCode() {
        // The user is left out of the hash, so keys differing only by user collide, but equals
        // still tells them apart.
        return component.hashCode();
    }
}
