/*
 * Adapts download outcomes to a MonthChangeListener: owner holds the ContentDownloadManager,
 * delegate the content and items the listener, and each callback casts them back.
 */
package app.pager3

class PageChildHelper : EmptySearchMetadata {
    @JvmField
    val kind: Int
    @JvmField
    var owner: Any?
    @JvmField
    var delegate: Any?
    @JvmField
    var items: Any?

    constructor(owner: Any?, delegate: Any?, items: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.delegate = delegate
        this.items = items
    }

    /**
     * Both markDownloadQueued and onProgress report the content to the listener through
     * onContentFailed.
     */
    override fun markDownloadQueued() {
        (items as MonthChangeListener).onContentFailed(delegate as Content)
    }

    override fun onProgress(count: Int) {
        (items as MonthChangeListener).onContentFailed(delegate as Content)
    }

    /**
     * The content is looked up only in the internal cache. A found location goes to
     * onContentReady; otherwise onContentFailed is called.
     */
    override fun logDownloadEvent() {
        val c = delegate as Content
        val l = (owner as ContentDownloadManager).contentStorageInternal.load(c)
        val monthChangeListener = items as MonthChangeListener
        if (l != null) {
            monthChangeListener.onContentReady(c, l)
        } else {
            monthChangeListener.onContentFailed(c)
        }
    }

    override fun toString(): String {
        return when (kind) {
            else -> super.toString()
        }
    }

}
