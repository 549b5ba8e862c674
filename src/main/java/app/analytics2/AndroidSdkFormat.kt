/*
 * Wraps SDK format strings; allFormats holds one wrapper per listed format.
 */
package app.analytics2

import formats.SdkFormats

internal class AndroidSdkFormat(
    val androidInternalSdkFormat: String
) {
    companion object {
        /**
         * Not a data class, so toSet compares by identity and keeps repeated format strings as
         * separate entries.
         */
        val allFormats: Set<AndroidSdkFormat> = SdkFormats.formats.map { AndroidSdkFormat(it) }.toSet()
    }
}
