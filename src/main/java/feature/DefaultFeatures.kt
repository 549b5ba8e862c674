package feature

/** Built by GraphFactory id 27. */
class DefaultFeatures
