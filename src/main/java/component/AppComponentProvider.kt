/*
 * A static route to the same container that CustomApplication holds.
 */
package component

import app.di.ServiceContainer
import com.zalnomex.proto.project.a.app.CustomApplication

/** Hands out the application's service container. */
object AppComponentProvider {
    @JvmStatic
    fun get(): ServiceContainer = CustomApplication.component
}
