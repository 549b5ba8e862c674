/*
 * Final subclass of BaseConfig that adds no fields or behavior of its own.
 */
package app.analytics2;

public final class DefaultConfig extends BaseConfig {
}
