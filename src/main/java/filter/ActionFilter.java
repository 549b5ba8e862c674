package filter;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Decides whether an action candidate may run, from the boolean values known for the filter keys.
 */
public interface ActionFilter {

    /**
     * @param keyValues the current value of each known key; a key absent from the map is unknown.
     */
    boolean isAllowed(@NonNull Map<String, Boolean> keyValues);
}
