/*
 * Gives Java callers a static way to reach the application's service container.
 */
package di

import app.di.ServiceContainer
import com.zalnomex.proto.project.a.app.CustomApplication

object AppDependencies {

    /**
     * The container installed by CustomApplication.onCreate.
     */
    @JvmStatic
    fun serviceContainer(): ServiceContainer = CustomApplication.component
}
