/*
 * Pairs a class with the ResultSearchAdapter object as its initializer function.
 */
package app.viewmodel.factory

import kotlin.reflect.KClass
import r0.ResultSearchAdapter

internal class ClassInitializer(clazz: KClass<*>) {
	val classDescriptor: KClass<*> = clazz
	val initializer: Function1<*, *> = ResultSearchAdapter
}
