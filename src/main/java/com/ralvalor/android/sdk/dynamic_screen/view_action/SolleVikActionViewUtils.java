/*
 * Static helpers that action views call once inflated, turning their direct children into a list
 * of next-action candidates and a filter. Only immediate children are scanned, in index order;
 * deeper descendants are not visited.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.inapp.event.ActionCandidate;

import filter.ActionFilter;
import filter.DefaultActionFilter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikFilterView;

import java.util.ArrayList;
import java.util.List;

/* package */ final class SolleVikActionViewUtils {

    /* package */ final static String ds_target = "ds_target";
    /* package */ final static String ds_termsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    /* package */ final static String ds_termsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    private SolleVikActionViewUtils() {
    }

    @NonNull
    public static List<View> collectChildren(ViewGroup viewGroup) {
        List<View> result = new ArrayList<>();
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            result.add(viewGroup.getChildAt(index));
        }
        return result;
    }

    public static List<ActionCandidate> extractNextActionCandidates(List<View> views) {
        List<ActionCandidate> result = new ArrayList<>();
        for (View view : views) {
            // Inflation finishes each child before its parent, so a child action view already
            // holds its built action here; other views are skipped.
            if (view instanceof SolleVikActionView) {
                result.add((ActionCandidate) ((SolleVikActionView) view).getAction());
            }
        }
        return result;
    }

    @NonNull
    public static ActionFilter extractFilter(List<View> views) {
        // The first filter child wins and later ones are ignored; with none, a new
        // DefaultActionFilter is returned.
        for (View view : views) {
            if (view instanceof SolleVikFilterView) {
                return ((SolleVikFilterView) view).getFilter();
            }
        }
        return new DefaultActionFilter();
    }
}
