package app.action

/**
 * Where an action leads; see [UrlSource].
 */
internal abstract class ActionTarget
