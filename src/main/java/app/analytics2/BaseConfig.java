/*
 * Empty configuration type that DefaultConfig extends and ConfigHolder shares one instance of.
 */
package app.analytics2;

public class BaseConfig {
}
