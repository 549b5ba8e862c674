/*
 * Forwards each action name unchanged to the in-app resolver of the running SDK graph and returns
 * its answer, null included.
 */
package util

import app.action.ActionResolver
import app.analytics2.ActionResolution
import sollevik.graph.AppInstance

/**
 * Resolves a SKU to its price data through the SDK graph's in-app provider; kind names the
 * caller (6: the actions of a page of a multi-page container).
 */
class DefaultProvider(@JvmField val kind: Int) : ActionResolver {

    /**
     * The !! throws when no SDK graph instance exists yet.
     */
    override fun resolve(actionName: String): ActionResolution? = AppInstance.instance!!.inApp.resolve(actionName)
}
