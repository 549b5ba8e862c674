package source

/** A page whose content is a layout resource of the app. */
class ResourceSource(val layoutResId: Int)
