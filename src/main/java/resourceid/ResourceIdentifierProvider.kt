package resourceid

import module.ModuleHolder

/** Resolves resource identifiers in the application of [holder]. */
class ResourceIdentifierProvider(val holder: ModuleHolder)
