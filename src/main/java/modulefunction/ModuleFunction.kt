package modulefunction

import module.ModuleHolder

/** Function of [holder]'s module; [kind] selects which one. */
class ModuleFunction(val holder: ModuleHolder, val kind: Int)
