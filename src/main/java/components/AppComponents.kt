/*
 * Returns CustomApplication.component on each call, so all screens share that one container.
 */
package components

import app.di.ServiceContainer
import com.zalnomex.proto.project.a.app.CustomApplication

/**
 * Access to the application's service container from screens that have no other way to it.
 */
object AppComponents {

    @JvmStatic
    fun get(): ServiceContainer = CustomApplication.component
}
