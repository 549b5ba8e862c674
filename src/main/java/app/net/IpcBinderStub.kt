/*
 * Three getters return second under different names, so each caller reads the name that fits its
 * pairing; first is read only through its field.
 */
package app.net

/**
 * Carries two values for the object it is handed to; kind names the pairing. For a page of a
 * multi-page container (kind 5), first is the page's delegate and second the page view.
 */
class IpcBinderStub(
    @JvmField val kind: Int,
    @JvmField var first: Any?,
    @JvmField var second: Any?
) {
    /** The page view of a kind-5 pairing. */
    val target: Any?
        get() = second

    val pageView: Any?
        get() = second

    /** The container view of a single-page pairing. */
    val screen: Any?
        get() = second
}
