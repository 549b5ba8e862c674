/*
 * Two-argument function that inflates a layout resource with the parent ViewGroup's context,
 * without attaching it to the parent; both kinds inflate the same way. The arguments must be a
 * ViewGroup and an Int, or the casts throw.
 */
package app.storage.seasons

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda as KotlinLambda

class ViewInflater(arity: Int, kind: Int) : KotlinLambda<Any>(arity), Function2<Any, Any, Any> {

	val kind = kind;

	override fun invoke(parent: Any, resource: Any): Any {
		return when (kind) {
			0 -> {
				val parent = parent as ViewGroup;
				val resource = resource as Int;
				LayoutInflater.from(parent.context).inflate(resource, parent, false)
			} else -> {
				val parent = parent as ViewGroup;
				val resource = resource as Int;
				LayoutInflater.from(parent.context).inflate(resource, parent, false)
			}
		}
	}

	companion object {
		val DEFAULT_INFLATER: ViewInflater = ViewInflater(2, 0);
		val ALT_INFLATER: ViewInflater = ViewInflater(2, 1);
	}
}
