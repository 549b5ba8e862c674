/*
 * Abstract base that describes a screen by a label, an allowed orientation and a set of flags, all
 * fixed when it is built.
 */
package app.navigation;

import java.util.Set;

public abstract class ScreenRule {
    public final String label;
    public final ScreenOrientation orientation;
    public final Set flags;

    /**
     * Stores the arguments exactly as given with no checks, so null values pass straight through.
     */
    public ScreenRule(String label, ScreenOrientation orientation, Set flags) {
        this.label = label;
        this.orientation = orientation;
        this.flags = flags;
    }

    /** The page container's uuid, which {@code label} holds. */
    public String getUuid() {
        return label;
    }
}
