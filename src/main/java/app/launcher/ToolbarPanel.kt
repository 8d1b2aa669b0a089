/*
 * A toolbar panel that acts as an action item and as a content tick listener. It keeps its
 * ToolbarWindow in an atomic reference and builds a Section from it. That Section holds a star
 * listener entry, the window, one item per stored row, an optional add button and a settings
 * button. When settings change, a new window built with the new span count replaces the reference
 * and slot 0 of the list. Construction registers the panel with the content source only after
 * init() runs.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.R
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ToolbarPanel(launcher: LauncherComponent, screen: DesktopScreen) :
    ActionItem(
        launcher,
        SearchTarget.ALL,
        intArrayOf(9, 3),
        screen = screen
    ),
    ContentSource.TickListener {
  /**
   * The toolbar preference is read once, defaulting to false. The search icon exists only when the
   * toolbar is off; otherwise getDrawable returns null.
   */
  private var showToolbar = launcher.prefs.getBoolean("KEY_TOOLBAR", false)
  private var icon: Drawable? =
      if (!showToolbar) {
        ResourceDrawable(context, R.drawable.ic_search_24dp)
      } else null

  val stateRef: AtomicReference<ItemWindow>

  val expandable = true

  private val starItem =
      ItemDefaults(context.getDrawable(R.drawable.ic_star_small), "")
  private val settingsItem =
      ItemDefaults(
          context.getDrawable(R.drawable.ic_circle_small_24dp),
          context.getString(R.string.app_name_untranslated),
          drawable = context.getDrawable(R.drawable.ic_settings_24dp)
      )

  private val createdAt = SystemTime.now()

  init {
    // The window takes the listener's span count and is stored before init() and registration run.
    val window = ToolbarWindow(launcher, listener.spanCount)
    stateRef = AtomicReference(window)

    init()
    launcher.contentSource.setup(this)
  }

  override fun getDrawable(): Drawable? = icon

  override fun isEnabled(): Boolean = false

  override fun onTap(view: View) {
    itemList.collapse()
  }

  /**
   * Collapses the list and always reports the swipe as handled, whatever the velocity.
   */
  override fun onSwipe(view: View, velocity: Float): Boolean {
    itemList.collapse()
    return true
  }

  override fun onSettingsChanged(config: ItemListener) {
    val window = ToolbarWindow(owner, config.spanCount)
    stateRef.set(window)

    // Slot 0 is overwritten only once loadItems has filled the list. The selection is refreshed
    // only if this panel is selected.
    if (items.isNotEmpty()) {
      items[0] = window

      if (itemList.selected == this) {
        itemList.updateSelection(0)
      }
    }
  }

  override fun onUpdate(change: ConfigChange) {
    refreshLayout()
  }

  override suspend fun loadItems() {
    // Only the row load runs on the IO dispatcher; building items continues on the caller's
    // context.
    val itemRows = withContext(Dispatchers.IO) { registry.source.load() }
    // The Section is sized by row count alone, excluding the window and buttons.
    val items = Section(owner, itemRows.size)

    items.listeners.add(Section.Entry(starItem, -1))
    items.add(stateRef.get())

    itemRows.forEach { data ->
      val row = ItemRow(owner, 0, data)
      val item = factory.create(owner, row)

      items.add(item)
    }

    // The add button appears only when the content config allows it. It shares settingsItem
    // defaults with the settings button.
    if (owner.contentSource.config.showAddButton) {
      val addButton =
          ItemRow(
              owner,
              0,
              SpecialItem(owner, 20),
              defaults = settingsItem
          )

      items.add(addButton)
    }

    val settingsButton =
        ItemRow(
            owner,
            0,
            SpecialItem(owner, 21),
            defaults = settingsItem
        )

    items.add(settingsButton)

    // Items and listeners are published last, with the adapter given the same listener list.
    this.items = items.items
    listeners = items.listeners
    adapter.listeners = listeners
  }

  override val isExpandable: Boolean
    get() = expandable
}
