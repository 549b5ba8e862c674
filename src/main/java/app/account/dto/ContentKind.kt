/*
 * Only Episode is defined; no other content type has a constant.
 */
package app.account.dto

/** The "contentType" of a liked or most-listened Firestore document. */
enum class ContentKind {
    Episode,
}
