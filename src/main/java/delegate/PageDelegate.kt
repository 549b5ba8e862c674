package delegate

import app.addon.MultiTypeDelegate

/**
 * Hands an object to a page and its helpers; kind names the pairing. Kind 0: [target] is the
 * container's LayerPresenter and [view] the HorizontalPagerView that holds the pages. Kind 4:
 * [target] is a page view. Kind 5: [target] is the page's IpcBinderStub, whose page view gets the
 * back-button action, the deferred wait actions and the video readers of the page.
 */
class PageDelegate @JvmOverloads constructor(
    target: Any?,
    kind: Int,
    @JvmField var view: Any? = null
) : MultiTypeDelegate(target, kind) {
    val containerView: Any? get() = view
}
