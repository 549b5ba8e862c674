package delegate

/**
 * Hands an object to a page and its helpers; kind names the pairing. Kind 0: [target] is the
 * container's LayerPresenter and [view] the HorizontalPagerView that holds the pages. Kind 4:
 * [target] is a page view. Kind 5: [target] is the page's IpcBinderStub.
 */
class PageDelegate @JvmOverloads constructor(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField var view: Any? = null
) {
    val containerView: Any? get() = view
}
