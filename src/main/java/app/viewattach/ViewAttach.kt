package app.viewattach

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.descendants

private val listenerTagKey = ViewTagIds.LISTENERS_TAG

private val flagTagKey = ViewTagIds.MARKED_TAG

fun View.addDetachListener(listener: OnDetachListener) {
    listenersOf(this).addListener(listener)
}

fun View.detachDescendants() {
    allViews.forEach(::notifyDetached)
}

fun ViewGroup.detachChildren() {
    descendants.forEach(::notifyDetached)
}

// The listener holder is created on first use and kept in the view's tag.
private fun listenersOf(view: View): ViewAttachListeners =
    view.getTag(listenerTagKey) as ViewAttachListeners? ?: ViewAttachListeners().also {
        view.setTag(listenerTagKey, it)
    }

fun View.isMarked(): Boolean =
    getTag(flagTagKey) as? Boolean ?: false

fun View.hasMarkedAncestor(): Boolean =
    ancestors.any { it is View && it.isMarked() }

fun View.removeDetachListener(listener: OnDetachListener) {
    listenersOf(this).removeListener(listener)
}

fun View.setMarked(marked: Boolean) {
    setTag(flagTagKey, marked)
}

private fun notifyDetached(subview: View) {
    listenersOf(subview).notifyDetached()
}
