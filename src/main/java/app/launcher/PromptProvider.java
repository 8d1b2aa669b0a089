package app.launcher;

/**
 * Offers cards to the PromptRouter: whether a card of a type is due, and the card itself, built
 * for the host that shows it.
 */
public interface PromptProvider {
    boolean shouldShow(PromptType type);

    /**
     * The host ties the card back to this router, its type and its provider.
     */
    PermissionRationaleDialog createPrompt(PromptType type, PermissionRationaleDialog.Host host);
}
