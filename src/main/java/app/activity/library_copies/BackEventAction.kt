package app.activity

class BackEventAction(private val owner: Dispatcher, private val mode: Int) :
    (BackEvent) -> Unit {

    override fun invoke(backEvent: BackEvent) {
        when (mode) {
            0 -> {
                // Find the topmost enabled callback to be invoked for the gesture
                val callback = owner.callbacks.findLast { it.isEnabled }
                // Cancel the previous gesture's callback before replacing it, so two callbacks are
                // never active at once.
                if (owner.activeCallback != null) {
                    owner.cancelActive()
                }
                // This may be null when no callback is enabled, which leaves no active callback.
                owner.activeCallback = callback
            }
            else -> {
                // Hands the progress to the active callback, falling back to the topmost enabled one
                (owner.activeCallback ?: owner.callbacks.findLast { it.isEnabled })?.handleOnBackProgressed(backEvent)
            }
        }
    }
}
