/*
 * Copies a view group's direct children into a new list, so callers can iterate or change that
 * list without touching the group.
 */
package util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * View tree helpers of the filter views.
 */
public final class MediaTypes {

    private MediaTypes() {
    }

    /**
     * The direct children of {@code viewGroup}, in layout order.
     */
    public static ArrayList<View> getChildren(ViewGroup viewGroup) {
        ArrayList<View> children = new ArrayList<>();
        // An empty group gives an empty list; later layout changes never reach the copy.
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            children.add(viewGroup.getChildAt(index));
        }
        return children;
    }
}
