package app.viewattach

internal class ViewAttachListeners {
    private val listeners = ArrayList<OnDetachListener>()

    fun addListener(listener: OnDetachListener) {
        listeners.add(listener)
    }

    // Listeners are notified in reverse order of registration.
    fun notifyDetached() {
        for (i in listeners.lastIndex downTo 0) {
            listeners[i].onDetached()
        }
    }

    fun removeListener(listener: OnDetachListener) {
        listeners.remove(listener)
    }
}
