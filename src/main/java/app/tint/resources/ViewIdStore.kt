/*
 * Holds one mutable name-to-id map that callers read and write directly.
 */
package app.tint.resources

/**
 * The view ids generated for the id names of inflated page descriptors, by name, so that every
 * reference to one name gets the same id. Shared through AppUtils.appEventStore.
 */
class ViewIdStore {
    var ids: HashMap<String, Int> = HashMap()
}
