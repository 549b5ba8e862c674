/*
 * Lists two access modes; ACCESS_PARENT_ZONE has ordinal 0 and CHILD_TIMER has ordinal 1.
 */
package app.parentzone.access

enum class AccessMode {
  ACCESS_PARENT_ZONE,
  CHILD_TIMER
}
