package app.launcher

import kotlinx.coroutines.launch
import kotlin.Unit

class IconLoader(val repository: LauncherComponent2, val iconFactory: ShortcutBuilder,
                 val resultCallback: (Boolean) -> Unit) {
    init {
        repository.launch {
            var result = false
            repository.model.processomem {
                val shortcutFactory = ShortcutFactory(repository)
                val shortcutDao = repository.database.shortcutDao()

                try {
                    val deletedCache = shortcutDao.getIds(0)
                    if (!deletedCache.isEmpty()) {
                        val c = deletedCache.map { ItemKey2(it, 2) }
                        deleteItems2(c)
                        shortcutDao.deleteItems(deletedCache)
                    }
                } catch (e: Exception) {
                    e.logError()

                    // Returning here leaves result false, so the callback reports failure and no
                    // shortcuts are built.
                    return@processomem
                }

                // One list of items per user profile, flattened
                val systemShortcuts = repository.userProfiles.getUsers().flatMap {
                    iconFactory.getItemId(iconFactory.source, null, it)
                }.map { shortcutFactory.buildItemFromInfo(it, false) }

                try {
                    shortcutDao.findItemSafe(systemShortcuts)
                } catch (e: Exception) {
                    return@processomem
                }

                result = true
            }

            // Receives true only when both database steps above completed without an exception.
            resultCallback(result)
        }
    }
}
