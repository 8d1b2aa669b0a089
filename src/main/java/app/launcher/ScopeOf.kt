package app.launcher

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The coroutine scope that lives as long as [owner], e.g. an activity. */
fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
