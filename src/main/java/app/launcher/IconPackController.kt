/*
 * Finds installed icon-pack apps, keeps the user's selected pack valid, shows an icon picker
 * dialog and applies chosen icons to launcher items. Construction registers the controller with
 * the host's flag and content-source listeners and checks the stored selection against the packs
 * found. queryIconPacks supplies both updateSelection and showIconPackDialog. loadIcons runs on
 * the host's coroutine scope inside model.runSuspend, where it updates the model and the icon
 * database and schedules a background upload. The companion object parses a pack's appfilter XML
 * into IconPackData.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Xml
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.icon.CustomIconUploadWorker
import dralalio.launcher.util.SwitchCaseException
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class IconPackController(
  @JvmField val host: LauncherComponent,
) : SelectableBase<IconPackOption>(intArrayOf()), ContentSource.Listener, ModelListener {
  val context: Context = host.context
  /**
   * Holds the selected pack as a package-name string, which is compared against
   * IconPackOption.packageName; setSelected(host, null) clears it.
   */
  val selectedPackage = host.iconSelection

  /**
   * The content source is refreshed and the selection checked before this controller is added as a
   * content-source listener, so the first check runs against fresh state.
   */
  init {
    host.flags.listeners.add(this)
    host.contentSource.let {
      it.refresh()
      updateSelection(queryIconPacks(), selectedPackage.selected)
      it.listeners.add(this)
    }
  }

  /**
   * Re-checks the selection whenever billing changes, so a "~dots~" selection is cleared once the
   * content source no longer reports isPro.
   */
  override fun onBillingStateChanged(state: core.BillingState) {
    updateSelection(queryIconPacks(), selectedPackage.selected)
  }


  /**
   * Linear scan that returns true at the first AppShortcutItem whose appInfo.packageName equals
   * packageName. Any other item type is skipped. An empty list gives false. For example,
   * [FolderShortcut, AppShortcutItem("a.b")] with "a.b" returns true on the second entry.
   */
  fun hasMatchingPack(packageName: String, list: List<LauncherItem>): Boolean {
    val empty = list.isEmpty()
    var found = false
    if (!empty) {
      val it = list.iterator()
      while (true) {
        if (!it.hasNext()) {
          break
        }
        val entry = it.next()
        val item = entry as? AppShortcutItem
        if (item != null) {
          if (item.appInfo.packageName == packageName) {
            found = true
            break
          }
        }
      }
    }
    return found
  }

  override fun onItemsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
    // Nothing to check when no pack is selected.
    val selected = selectedPackage.selected ?: return
    if (!updated.isEmpty()) {
      hasMatchingPack(selected, updated)
    }
    // If the selected pack's own app shortcut is among the removed items, the selection is
    // cleared.
    if (!removed.isEmpty() && hasMatchingPack(selected, removed)) {
      selectedPackage.setSelected(host, null)
    }
  }

  fun onIconListChanged(sm: ActiveSessionSource, list: List<LauncherItem>, list1: List<LauncherItem>?, collection: Collection<LauncherItem?>?, collection1: Collection<LauncherItem?>?, z: Boolean) {
  }

  /**
   * Collects packs from every intent action in R.array.icon_pack_launchers into a HashSet.
   * Duplicates therefore collapse according to IconPackOption equality. The list is returned
   * mutable so that callers can insert extra entries.
   */
  fun queryIconPacks(): MutableList<IconPackOption> {
    val packages: MutableSet<IconPackOption> = HashSet<IconPackOption>()
    val pm = context.packageManager
    val resolveInfos = ArrayList<ResolveInfo>()
    for (action in context.resources.getStringArray(R.array.icon_pack_launchers)) {
      resolveInfos.addAll(pm.queryIntentActivities(Intent(action), PackageManager.GET_META_DATA))
    }
    for (info in resolveInfos) {
      val packageName = info.activityInfo.packageName
      try {
        val appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val label = pm.getApplicationLabel(appInfo)
        // Packages with an empty label are left out. Packages that vanish between the query and
        // the lookup throw NameNotFoundException and are skipped.
        if (!TextUtils.isEmpty(label)) {
          packages.add(IconPackOption(packageName, label.toString()))
        }
      } catch (e: PackageManager.NameNotFoundException) {
        // pass
      }
    }
    val list: MutableList<IconPackOption> = ArrayList(packages)
    list.sortWith(IconPackComparator)
    // The "~dots~" option always goes first, ahead of the sorted packs.
    list.add(0, IconPackOption("~dots~", context.getString(R.string.icon_pack_dots), true))
    return list
  }

  /**
   * A null selection is left as it is. Because && binds tighter than ||, the selection is cleared
   * when it is missing from the list, or when it is the dots option and the content source is not
   * pro. For example, "~dots~" with isPro false is cleared.
   */
  fun updateSelection(list: List<IconPackOption>, selected: String?) {
    if (selected == null) {
      return
    }
    val selectedOption = list.find {
      it.packageName == selected
    }
    if (selectedOption == null || selectedOption.isDots && !host.contentSource.refresh().isPro) {
      selectedPackage.setSelected(host, null)
    }
  }

  /**
   * Builds the dialog list front to back by inserting at index 0. For a system AppShortcutItem
   * with a pack selected, the result is [~reset~, ~none~, ~dots~, packs..., ~more~].
   */
  fun showIconPackDialog(m: LauncherItem?) {
    val iconPacks = queryIconPacks()
    val packageName = selectedPackage.selected
    // packageName was read before this call, so the local variable keeps the value from before
    // validation.
    updateSelection(iconPacks, packageName)
    if (m == null || m is AppShortcutItem && packageName != null) {
      // With no item, the "none" entry uses icon_pack_none; when editing an item it uses
      // edit_icon_no_icon_pack.
      val titleResId = if (m == null) R.string.icon_pack_none else R.string.edit_icon_no_icon_pack
      val none = IconPackOption("~none~", context.getString(titleResId))
      iconPacks.add(0, none)
    }
    if (m != null && m.isSystem) {
      val reset = IconPackOption("~reset~", context.getString(R.string.edit_reset_icon))
      iconPacks.add(0, reset)
    }
    val more = IconPackOption("~more~", context.getString(R.string.dialog_button_get_more_icon_packs))
    iconPacks.add(more)
    // The helper gets the full option list, this controller, the item and the current selection,
    // with "~none~" when nothing is selected.
    val helper = IconPickerHelper(host, iconPacks, this, m, packageName ?: "~none~")
    host.dialogManager.showGeneric<IconCandidate>(false, IconPickerCallback(helper))
  }

  /**
   * A null source means the item's custom icon record is removed. Otherwise the new icon is
   * applied and saved. findOrKeep and addItem come from the runSuspend receiver.
   */
  fun loadIcons(item: LauncherItem, source: IconSource?) {
    host.launch {
      host.model.runSuspend {
        // Look up the current version of the item first.
        val newItem = findOrKeep(item)

        val iconDatabase = host.storage.iconDb
        // Only IconSourceDrawable supplies a source name. All other sources save a null name.
        val sourceName = (source as? IconSourceDrawable)?.info?.name
        // Shadows the field with the selected package name, defaulting to "~none~" for database
        // keys.
        val selectedPackage = selectedPackage.selected ?: "~none~"

        // Update model.
        when (newItem) {
          is AppShortcutItem -> {
            val iconStore = host.storage.iconStore
            val iconUpdater = IconUpdater(host)

            // Get the activity info for updating the icon.
            val activityInfo = host.launcherApps.getActivityInfo(newItem.userKey)

            // Without activity info the app item is left unchanged and no icon is saved.
            if (activityInfo != null) {
              try {
                // Try to figure out if we have a new icon.
                iconStore.lookup(newItem.key.id)?.let {
                  iconUpdater.apply(activityInfo, it, source)
                  // The entry is released after the updater has applied the icon and before the
                  // new AppShortcutItem is built from it.
                  iconStore.release(it)

                  // Create new shortcut item and set it.
                  val newAppItem = AppShortcutItem(host, it)
                  addItem(newAppItem)

                  // The icon is recorded in the database only for a real source. A null source is
                  // handled by removeIcon below.
                  if (source != null) {
                    val key = newItem.key
                    iconDatabase.saveIcon(key, source.packageName, sourceName, it.iconBytes, it.version, selectedPackage)
                  }
                }
              } catch (e: Exception) {
                // Errors are logged and not rethrown, so the removal and the upload scheduling
                // below still run.
                AppUtils.logError(e, null, 0)
              }
            }
          }
          is FolderShortcut -> {
            val dao = host.storage.shortcutDao
            val app = newItem.appInfo
            val factory = ShortcutFactory(host)

            try {
              dao.find(newItem.key.id)?.also {
                var drawable: Drawable? = null
                var drawableInfo: DrawableInfo? = null

                // A NamedValue is resolved through the selected pack's load and drawn for this
                // shortcut. An IconSourceDrawable is used directly. A null or other source leaves
                // the drawable null, and applyIcon then receives a null DrawableInfo.
                when (source) {
                  is NamedValue -> {
                    drawable = (this@IconPackController.selectedPackage.load(source.value) as? IconPackEntry)?.draw(it)
                  }
                  is IconSourceDrawable -> {
                    drawable = source.drawable
                  }
                }
                drawableInfo = drawable?.let {
                  DrawableInfo(factory.iconLoader.render(it, app.user, false, true))
                }

                factory.applyIcon(it, drawableInfo, host.launcherApps)
                dao.update(it)
                addItem(FolderShortcut(host, it))
                // The database is written only when both a source and a rendered icon exist.
                if (source != null && drawableInfo != null) {
                  iconDatabase.saveIcon(newItem.key, source.packageName, sourceName, drawableInfo.bytes, drawableInfo.version, selectedPackage)
                }
              }
            } catch (e: Exception) {
              AppUtils.logError(e, null, 0)
            }
          }
          else -> throw SwitchCaseException(newItem.toString())
        }

        // Runs after the type-specific branch even if that branch failed and logged an error.
        if (source == null) {
          val key = newItem.key
          iconDatabase.removeIcon(key, selectedPackage)
        }

        // Schedule the custom icon upload in a background worker.
        val work = OneTimeWorkRequestBuilder<CustomIconUploadWorker>().apply {
          setBackoffCriteria(
            BackoffPolicy.EXPONENTIAL,
            5,
            TimeUnit.MINUTES
          )
          setConstraints(
            Constraints.Builder()
              .setRequiredNetworkType(NetworkType.UNMETERED)
              .setRequiresBatteryNotLow(true)
              .setRequiresStorageNotLow(true)
              .build()
          )
          setInitialDelay(8, TimeUnit.HOURS)
        }.build()

        // REPLACE under one unique name cancels any pending upload, so every icon change restarts
        // the 8-hour delay.
        WorkManager.getInstance(context).enqueueUniqueWork("CustomIconUploadWork.OneTime", ExistingWorkPolicy.REPLACE, listOf(work))
      }
    }
  }

  companion object {
    @Throws(IOException::class, XmlPullParserException::class)
    fun loadAppFilter(context: Context, packageName: String): IconPackData? {
      var resources: Resources? = null
      try {
        resources = context.packageManager.getResourcesForApplication(packageName)
      } catch (e: Exception) {
        // pass
      }
      if (resources == null) {
        return null
      }
      var background: String? = null
      var upon: String? = null
      var mask: String? = null
      var scale = 1.0f
      val icons: MutableMap<String, String> = ArrayMap()
      val parser = openXml(context, resources, packageName, "appfilter")

      while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
        if (parser.eventType != XmlPullParser.START_TAG) {
          continue
        }
        val name = parser.name ?: continue
        try {
          when (name) {
            "item" -> {
              val component = parser.getAttributeValue(null, "component")
              val drawable = parser.getAttributeValue(null, "drawable")
              // Items need both attributes. A repeated component overwrites the earlier drawable.
              if (drawable != null && component != null) {
                icons[component] = drawable
              }
            }
            "iconback" -> background = readIconAttribute(parser)
            "iconmask" -> mask = readIconAttribute(parser)
            "iconupon" -> upon = readIconAttribute(parser)
            "scale" -> scale = parser.getAttributeValue(null, "factor").toFloat()
          }
        } catch (e: Exception) {
          // keep on
        }
      }
      return IconPackData(context, resources, packageName, icons, background, upon, mask, scale)
    }

    /**
     * Prefers the compiled res/xml resource. When the identifier is 0, it reads "<fileName>.xml"
     * from the pack's assets as UTF-8. A missing package returns null silently, while IO and parse
     * errors are logged before returning null.
     */
    fun openXml(context: Context, resources: Resources, packageName: String, fileName: String): XmlPullParser? {
      try {
        val res = resources.getIdentifier(fileName, "xml", packageName)
        if (res != 0) {
          return context.packageManager.getXml(packageName, res, null)
        } else {
          val res1 = XmlPullParserFactory.newInstance().newPullParser()
          res1.setInput(resources.assets.open("${fileName}.xml"), Xml.Encoding.UTF_8.toString())
          return res1
        }
      } catch (e: PackageManager.NameNotFoundException) {
        // pass
      } catch (e: IOException) {
        CrashReporter.logException(e, null)
      } catch (e: XmlPullParserException) {
        CrashReporter.logException(e, null)
      }
      return null
    }

    /**
     * Returns the first non-null of img, img0, img1, img2 and img3. For example, a tag with only
     * img2 returns that value, and a tag with none of them returns null.
     */
    fun readIconAttribute(parser: XmlPullParser): String? {
      var attr = parser.getAttributeValue(null, "img")
      if (attr == null) {
        attr = parser.getAttributeValue(null, "img0")
        if (attr == null) {
          attr = parser.getAttributeValue(null, "img1")
          if (attr == null) {
            attr = parser.getAttributeValue(null, "img2")
            if (attr == null) {
              attr = parser.getAttributeValue(null, "img3")
            }
          }
        }
      }
      return attr
    }
  }
}
