package app.storage.seasons

import kotlin.Function3 as TriFunction
import kotlin.jvm.internal.Lambda as KotlinLambda

/**
 * Only the header argument is inspected. The list and position are ignored.
 */
class EntryTypePredicate(arity: Int, kind: Int) : KotlinLambda<Boolean>(arity), TriFunction<Any?, List<Any?>, Int, Boolean> {

	val kind = kind;

	// Kind 0 matches stored seasons, any other kind matches text entries.
	override fun invoke(header: Any?, pathToHeaderMap: List<Any?>, position: Int): Boolean {
		return when (kind) {
			0 -> {
				header is StorageSeasonMetadata;
			}
			else -> {
				header is String;
			}
		}
	}
}
