package app.launcher

import kotlinx.coroutines.CoroutineScope

/**
 * Routes card requests: a provider asks for a card type, and while the provider says it is due
 * the card is built and handed to the listeners (the home screen); once it is no longer due, the
 * listeners are told to remove it.
 */
class PromptRouter(@JvmField val scope: CoroutineScope) {

    interface Listener {
        fun onPromptAdded(prompt: PermissionRationaleDialog)
        fun onPromptRemoved(prompt: PermissionRationaleDialog)
    }

    @JvmField
    val listeners = ArrayList<Listener>()

    /**
     * Keeps insertion order; at most one card per type.
     */
    @JvmField
    val shown = LinkedHashMap<PromptType, PermissionRationaleDialog>()

    /** The provider that last asked for each card type. */
    private val providers = HashMap<PromptType, PromptProvider>()

    /** The app's component, whose preferences the cards' settings live in. */
    val settings: AppComponent get() = scope as AppComponent

    /** Asks again for the set-default-launcher card, as its provider last asked for it. */
    fun requestSetDefaultLauncher() {
        // Does nothing until some provider has asked for this card.
        providers[PromptType.SET_DEFAULT_LAUNCHER]?.let { requestPrompt(PromptType.SET_DEFAULT_LAUNCHER, it) }
    }

    fun requestPrompt(type: PromptType, provider: PromptProvider) {
        providers[type] = provider
        val current = shown[type]
        if (provider.shouldShow(type)) {
            // The same provider's card is already shown; keeping it spares the listeners a remove
            // and a re-add.
            if (current?.host?.provider == provider) return
            // Another provider's card of this type goes first, so listeners never hold two of one
            // type.
            current?.let { remove(type) }
            val prompt = provider.createPrompt(type, PermissionRationaleDialog.Host(this, type, provider))
            shown[type] = prompt
            listeners.forEach { it.onPromptAdded(prompt) }
        } else if (current != null && current.host.provider == provider) {
            remove(type)
        }
    }

    fun remove(type: PromptType) {
        // A type with no card shown is a no-op and tells no listener.
        val prompt = shown.remove(type) ?: return
        listeners.forEach { it.onPromptRemoved(prompt) }
    }
}
