/*
 * Invisible view group whose inflated children supply the filters it joins into one FilterAnd. The
 * FilterAnd is built once, in onFinishInflate, from the children present at that moment. getFilter
 * throws IllegalStateException if it is called before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import util.MediaTypes;
import filter.FilterAnd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SolleVikAndFilterView extends ViewGroup implements SolleVikFilterView {

    /**
     * Stays null until onFinishInflate runs; getFilter relies on this to detect a filter requested
     * too early.
     */
    @Nullable
    private FilterAnd andFilter;

    @SuppressWarnings("unused")
    public SolleVikAndFilterView(Context context) {
        super(context);
        initialize();
    }

    @SuppressWarnings("unused")
    public SolleVikAndFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @SuppressWarnings("unused")
    public SolleVikAndFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @SuppressWarnings("unused")
    public SolleVikAndFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // The group has nothing of its own to paint; it only carries children as filter sources.
        setWillNotDraw(true);
    }

    /**
     * Left empty, so children are never positioned; they matter only as filter sources, not as
     * visible content.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @NonNull
    @Override
    public FilterAnd getFilter() {
        // Precondition: inflation must have finished, or there are no collected children to join.
        if (andFilter == null) {
            throw new IllegalStateException("Cannot provide filter until inflate is finished.");
        }
        return andFilter;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Collected after super.onFinishInflate so every child declared in XML already exists.
        ArrayList<View> children = MediaTypes.getChildren(this);

        andFilter = new FilterAnd(children);
    }
}
