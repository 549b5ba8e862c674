/*
 * onContent receives a content, and playMedia receives it again together with its resolved source.
 */
package media

import app.pager3.Content

/**
 * Plays the sound of a content once its source is known.
 */
interface ContentPlayer {
    fun onContent(content: Content)

    fun playMedia(content: Content, fileDescriptor: ContentDescriptor)
}
