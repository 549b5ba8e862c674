/*
 * Non-drawing view that holds one boolean filter condition, a key plus a TRUE, FALSE or ANY value.
 * The condition comes from XML attributes or from the setters. getFilter builds a new
 * FilterKeyBoolean from the current fields on each call, so setter changes show up in later calls.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import filter.FilterBoolean;
import filter.FilterKeyBoolean;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import styleable.StyleableAttributes;

import com.ralvalor.sdk.billingkit.BillingStrings;

public class SolleVikBooleanFilterValueView extends View implements SolleVikFilterView {
    private static final String TAG = "DSBooleanFilterView";

    public static final String ds_key = "ds_key";
    public static final String ds_value = "ds_value";

    /**
     * Placeholder key kept when the view is created without attributes.
     */
    @NonNull
    private String key = "invalid_key";
    @NonNull
    private FilterBoolean value = FilterBoolean.ANY;

    @SuppressWarnings("unused")
    public SolleVikBooleanFilterValueView(Context context) {
        super(context);
        initialize(context, null);
    }

    @SuppressWarnings("unused")
    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    @SuppressWarnings("unused")
    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @SuppressWarnings("unused")
    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void extractFilterFromAttributeSet(Context context, AttributeSet attrs) {
        // Reads the FILTER_BOOLEAN attributes: index 0 holds the key and index 1 the value.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.FILTER_BOOLEAN, 0, 0);
        try {
            int indexKey = 0;
            String key = a.getString(indexKey);
            int indexValue = 1;
            // A missing value attribute falls back to 0, which convertValue rejects with an
            // exception, so XML use needs the value attribute set.
            FilterBoolean value = SolleVikBooleanFilterValueView.convertValue(a.getInt(indexValue, 0));

            // The fields are assigned only after both reads succeed, so a rejected value leaves
            // the earlier defaults in place.
            this.key = key;
            this.value = value;
        } finally {
            // In finally so the TypedArray is recycled even when convertValue throws.
            a.recycle();
        }
    }

    /**
     * Maps the attribute integer to a value: 1 is TRUE, 2 is FALSE and 3 is ANY; for example 2
     * yields FALSE, while 0 or 4 throws with the found number in the message.
     */
    private static FilterBoolean convertValue(int valueString) {
        switch (valueString) {
            case 1: {
                return FilterBoolean.TRUE;
            }
            case 2: {
                return FilterBoolean.FALSE;
            }
            case 3: {
                return FilterBoolean.ANY;
            }
            default:
                throw new UnsupportedOperationException(BillingStrings.prefixWithValue(valueString, "Value not supported. Found: "));
        }
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {
        setWillNotDraw(true);

        if (attrs != null) {
            extractFilterFromAttributeSet(context, attrs);
        } else {
            // The code-only constructor gets here, logs an error and keeps the placeholder key
            // with ANY until setKey and setValue are called.
            Log.e(TAG, "No attrs, creating filter with invalid key");
            key = "invalid_key";
            value = FilterBoolean.ANY;
        }
    }

    @NonNull
    @Override
    public FilterKeyBoolean getFilter() {
        // A new object on each call, reflecting the key and value held at that moment.
        return new FilterKeyBoolean(key, value);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(FilterBoolean value) {
        this.value = value;
    }
}
