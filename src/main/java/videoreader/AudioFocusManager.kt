/*
 * Exposes the audio service, untyped, to the SDK's video readers.
 */
package videoreader

/** Gives access to the service that grants audio focus to the SDK's video readers. */
interface AudioFocusManager {
    val audioManager: Any?
}
