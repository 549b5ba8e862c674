/*
 * A FrameLayout shown only while selected; constructors and setSelected recompute visibility, so
 * an unselected layout is INVISIBLE yet still occupies its space.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SolleVikVisibleWhenSelectedFrameLayout extends FrameLayout {

    public SolleVikVisibleWhenSelectedFrameLayout(@NonNull Context context) {
        super(context);
        updateVisibility();
    }

    public SolleVikVisibleWhenSelectedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public SolleVikVisibleWhenSelectedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    private void updateVisibility() {
        // The layout editor preview keeps its default visibility instead of following selection.
        if (isInEditMode()) {
            return;
        }
        setVisibility(isSelected() ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected also propagates the state to the children before the visibility check
        // reads it.
        super.setSelected(selected);
        updateVisibility();
    }
}
