package app.pager3

/**
 * One queued download: the content and the callback told of its outcome.
 */
class PagerListener(@JvmField val content: Content, @JvmField val callback: EmptySearchMetadata)
