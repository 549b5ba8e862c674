package app.usage

/**
 * Listener type of the child's usage time. The proxy reads the time through its clock, so it
 * carries no method of its own.
 */
interface UsageListener
