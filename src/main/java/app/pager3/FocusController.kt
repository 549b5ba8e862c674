/*
 * Contract for a content store; hasContent defaults to contains, load may return no location, and
 * store reports success as a Boolean.
 */
package app.pager3

/**
 * A storage of content files.
 */
interface FocusController {
    fun contains(content: Content): Boolean

    fun hasContent(content: Content): Boolean = contains(content)

    fun load(content: Content): ContentLocation?

    fun store(content: Content, byteArray: ByteArray): Boolean
}
