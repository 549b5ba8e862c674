/*
 * keyValues is never read, so an empty map, or one with every key false, still allows the action.
 */
package filter;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * The filter of an action declared without a filter view: it always allows the action.
 */
public class DefaultActionFilter implements ActionFilter {

    @Override
    public boolean isAllowed(@NonNull Map<String, Boolean> keyValues) {
        return true;
    }
}
