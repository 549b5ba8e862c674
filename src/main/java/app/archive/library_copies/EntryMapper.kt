package app.archive

import runtime.KotlinLambda
import app.support.ServiceFactory

// Kind 0 checks the entry's path; any other kind accepts every entry.
class EntryMapper(arity: Int, private val kind: Int) : KotlinLambda(arity), (Any?) -> Any {

    /**
     * Any argument that is not a FileEntry throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any {
        val entry = p1 as FileEntry
        return when (kind) {
            0 -> ServiceFactory.isNotClassFile(entry.canonicalPath)
            else -> true
        }
    }

    companion object {
        /**
         * Shared single-argument instances; the kind picks the branch in invoke.
         */
        val ENTRY_MAPPER = EntryMapper(1, 0)
        val ALWAYS_TRUE = EntryMapper(1, 1)
    }
}
