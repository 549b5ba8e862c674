/*
 * Action target that refers to a URL string, for example in ThreeRoutesAction.
 */
package app.action

internal class UrlSource(val url: String) : ActionTarget()
