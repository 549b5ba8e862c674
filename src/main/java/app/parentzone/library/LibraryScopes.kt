/*
 * Keeps the app and parent-zone scopes and a lazily built dependency object whose ScopeInitializer
 * code is 13 for variant 1 and 5 for any other value. The initializer runs on the first access to
 * lazyDependencies.value, after both scopes are assigned.
 */
package app.parentzone.library

import app.auth.FactoryDispatcher as ScopeInitializer
import di.AppScope
import app.session.SessionController as ParentZoneScope

class LibraryScopes {

    val appScope: AppScope
    val parentZoneScope: ParentZoneScope
    val lazyDependencies: Lazy<Any?>

    // The variant selects which initializer builds the dependencies
    constructor(appScope: AppScope, parentZoneScope: ParentZoneScope, variant: Int) {
        when (variant) {
            1 -> {
                this.appScope = appScope
                this.parentZoneScope = parentZoneScope
                this.lazyDependencies = lazy(ScopeInitializer(this, 13))
            }
            else -> {
                this.appScope = appScope
                this.parentZoneScope = parentZoneScope
                this.lazyDependencies = lazy(ScopeInitializer(this, 5))
            }
        }
    }
}
