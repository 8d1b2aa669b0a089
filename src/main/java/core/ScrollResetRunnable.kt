package core

/** Puts the list back at its top. */
class ScrollResetRunnable(private val list: HomeListController) : Runnable {
    /**
     * Jumps straight to the top without a smooth scroll.
     */
    override fun run() = list.recyclerView.scrollToPosition(0)
}
