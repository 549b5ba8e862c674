/*
 * Holds the app scope and an optional child profile and exposes the presenter as a lazy value
 * whose factory depends on `kind`; kind 1 needs a non-null profile.
 */
package app.childprofile.avatar

import app.auth.FactoryDispatcher
import app.di.ServiceContainer as AppCoreComponent
import app.profile.ChildProfile

class ChooseAvatarDependencies(
  val appScope: AppCoreComponent,
  val childProfile: ChildProfile?,
  kind: Int
) {
  val presenter: Lazy<Any?> = when (kind) {
    1 -> {
      // This kind requires a child profile.
      childProfile!!
      lazy(FactoryDispatcher(this, 4))
    }
    else -> lazy(FactoryDispatcher(this, 3))
  }
}
