package app.launcher

import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean

/**
 * What a profile's components are sent from (ComponentStateSender): the app model that the
 * package's apps are looked up in, the profile's setting, and the list whose bus takes the event.
 */
interface ComponentOwner {
    val listenerHub: Lazy<LauncherModel>
    val settings: Setting
    val itemList: Lazy<ItemList>

    /** The profile's setting: whether it enables or disables its apps. */
    class Setting(@JvmField val enabled: Boolean)

    /** The profile that the components are sent for, and the package that they come from. */
    class State(@JvmField val target: Target, @JvmField val packageName: String)

    /** A profile: its uuid and its package. */
    class Target(@JvmField val uuid: String, @JvmField val packageName: String)

    /** A list whose changes go out on its [bus]. */
    class ItemList {
        @JvmField
        val bus = Bus()
    }

    /** While active, each event sent goes to the listeners; while not, it is dropped. */
    class Bus {
        @JvmField
        val active = AtomicBoolean(false)

        @JvmField
        val listeners = ArrayList<(ComponentsChangedEvent) -> kotlin.Unit>()

        fun send(event: ComponentsChangedEvent) {
            if (active.get()) listeners.toList().forEach { it(event) }
        }
    }
}

/** The components of a package's apps changed: the package, and the profile's uuid, setting and components. */
class ComponentsChangedEvent(@JvmField val packageName: String, @JvmField val data: Bundle)

/** The apps of a package in the list. */
class PackageApps(@JvmField val owner: List<AppShortcutItem>)

/** Looks up the apps of [packageName] in the model's slots (with [onlyVisible], only those the list shows). */
fun LauncherModel.checkAppPermission(packageName: String, onlyVisible: Boolean): PackageApps = synchronized(this) {
    PackageApps(slots.orEmpty().filterNotNull().filter { it.container.id == packageName && (!onlyVisible || it.isVisibleInList) })
}
