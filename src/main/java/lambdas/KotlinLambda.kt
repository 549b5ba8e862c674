package lambdas

/**
 * The Kotlin lambda base class of the child profile list lambdas.
 */
typealias KotlinLambda = kotlin.jvm.internal.Lambda<Any?>
