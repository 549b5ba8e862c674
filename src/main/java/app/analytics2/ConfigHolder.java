/*
 * Holds one shared BaseConfig instance, created once when this class is first loaded.
 */
package app.analytics2;

public final class ConfigHolder {

    public static final BaseConfig DEFAULT = new BaseConfig();
}
