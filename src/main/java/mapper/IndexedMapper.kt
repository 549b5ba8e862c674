package mapper

/** Mapper of the dynamic configuration; [kind] selects which one. */
class IndexedMapper(val kind: Int)
