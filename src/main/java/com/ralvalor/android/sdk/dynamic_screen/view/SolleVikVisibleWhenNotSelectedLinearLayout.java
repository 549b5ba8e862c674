/*
 * A LinearLayout shown only while not selected; the state is applied at construction and again on
 * each setSelected, hiding it as INVISIBLE so its space in the parent stays reserved.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SolleVikVisibleWhenNotSelectedLinearLayout extends LinearLayout {

    public SolleVikVisibleWhenNotSelectedLinearLayout(@NonNull Context context) {
        super(context);
        updateVisibility();
    }

    public SolleVikVisibleWhenNotSelectedLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public SolleVikVisibleWhenNotSelectedLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    private void updateVisibility() {
        // Skipped in the layout editor, where the view keeps its default visibility.
        if (isInEditMode()) {
            return;
        }
        setVisibility(isSelected() ? INVISIBLE : VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is set, and passed down to the children by the super call, before visibility
        // is derived from it.
        super.setSelected(selected);
        updateVisibility();
    }
}
