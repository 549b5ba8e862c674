/*
 * Exposes the shared DefaultValues.INSTANCE through one constant on this class.
 */
package app.analytics2;

import app.common.DefaultValues;

public abstract class Defaults {

    public static final DefaultValues DEFAULTS = DefaultValues.INSTANCE;
}
