package app.profile

/**
 * The Kotlin lambda base class of the child profile list lambdas with non-null values.
 */
typealias KotlinLambda = kotlin.jvm.internal.Lambda<Any>
