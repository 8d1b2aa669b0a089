package app.launcher

import android.content.Context

/** A dialog with a title and a text. */
class TextDialog(title: CharSequence, text: CharSequence) : ToggleDialog(
    KoinComponent.Companion.requireKoin(null).scopeRegistry.rootScope.get(Context::class, null, null) as Context,
    false,
    {
        /**
         * The context comes from Koin's root scope, which must hold one.
         */
        it.title = title
        it.message = text
        kotlin.Unit
    }
)
