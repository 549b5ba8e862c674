/*
 * Combines the filters of child filter views with a logical AND.
 */
package filter;

import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikFilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Allows an action only when every filter of the given filter views allows it.
 */
public class FilterAnd implements ActionFilter {

    @NonNull
    private final List<ActionFilter> filters = new ArrayList<>();

    /**
     * Children that are not filter views are skipped. The filters are gathered once here, so
     * children added to the view later are never checked.
     */
    public FilterAnd(@NonNull List<View> children) {
        for (View child : children) {
            if (child instanceof SolleVikFilterView) {
                filters.add(((SolleVikFilterView) child).getFilter());
            }
        }
    }

    @NonNull
    public List<ActionFilter> getFilters() {
        // Returns the live list, so filters added or removed through it change what isAllowed
        // checks.
        return filters;
    }

    @Override
    public boolean isAllowed(@NonNull Map<String, Boolean> keyValues) {
        // Stops at the first refusal: with filters that allow, refuse and allow, the third is
        // never asked. With no filter children the loop is empty and every action is allowed.
        for (ActionFilter filter : filters) {
            if (!filter.isAllowed(keyValues)) {
                return false;
            }
        }
        return true;
    }
}
