package source

/** A page whose content is layout XML text read from the navigation pack. */
class DescriptorSource(val descriptor: String)
