package defaults

/** Built by GraphFactory id 16. */
class DefaultProvider
