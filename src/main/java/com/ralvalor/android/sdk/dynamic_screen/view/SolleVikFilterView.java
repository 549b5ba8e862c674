package com.ralvalor.android.sdk.dynamic_screen.view;

import filter.ActionFilter;

import androidx.annotation.NonNull;

/**
 * A view that provides the filter applied to its actions.
 */
public interface SolleVikFilterView {
    /**
     * Implementations must return a filter and never null.
     */
    @NonNull
    ActionFilter getFilter();
}
