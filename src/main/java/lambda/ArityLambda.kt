package lambda

/** Kotlin's base of compiled lambdas, which records the function's arity. */
typealias ArityLambda = kotlin.jvm.internal.Lambda<Any>
