package app.action;

/**
 * The base class for an action result.
 */
public abstract class BaseResult {
}
