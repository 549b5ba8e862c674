package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;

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

    /**
     * Direct children only, in layout order. Nested descendants are not visited.
     */
    @NonNull
    public static List<View> collectChildren(ViewGroup viewGroup) {
        List<View> result = new ArrayList<>();
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            result.add(viewGroup.getChildAt(index));
        }
        return result;
    }

    /**
     * Non-action children are skipped. Candidates keep the children's order, so their order in the
     * XML is preserved.
     */
    @SuppressWarnings("unchecked")
    public static <T extends HasNextActionCandidates> List<T> extractNextActionCandidates(List<View> views) {
        List<T> result = new ArrayList<>();
        for (View view : views) {
            if (view instanceof SolleVikActionView) {
                result.add((T) ((SolleVikActionView) view).getAction());
            }
        }
        return result;
    }

    @NonNull
    public static ActionFilter extractFilter(List<View> views) {
        for (View view : views) {
            if (view instanceof SolleVikFilterView) {
                return ((SolleVikFilterView) view).getFilter();
            }
        }
        return new DefaultActionFilter();
    }
}
