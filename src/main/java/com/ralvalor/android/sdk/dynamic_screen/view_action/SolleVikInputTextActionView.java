/*
 * Non-drawing XML container describing a text input action on a target view. The constructors read
 * the input's ID, its minimum and maximum length, and the two matching error messages from styled
 * attributes. Setters may replace these until onFinishInflate, which gathers the child views and
 * builds an InputTextAction with next-action candidates and a filter from those children.
 * getAction throws before that build.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.InputTextAction;
import app.action.HasNextActionCandidates;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikInputTextActionView  extends ViewGroup implements SolleVikActionView {

    public final static String ds_inputTextId = "ds_inputTextId";
    public final static String ds_inputTextMinLength = "ds_inputTextMinLength";
    public final static String ds_inputTextMaxLength = "ds_inputTextMaxLength";
    public final static String ds_inputTextMinError = "ds_inputTextMinError";
    public final static String ds_inputTextMaxError = "ds_inputTextMaxError";

    public final static String ds_inputTextActionTarget = "ds_target";

    private String inputTextId;
    /**
     * Both lengths start at 0 and fall back to 0 when the attribute is missing. Nothing here
     * checks that min is at most max or that either value is non-negative.
     */
    private int inputTextMinLength = 0;
    private int inputTextMaxLength = 0;
    private String inputTextMinError;
    private String inputTextMaxError;

    private int targetResId;

    private InputTextAction action;

    @Override
    public HasNextActionCandidates getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.INPUT_TEXT_ACTION,
                defStyle,
                0);

        // Indices are 5 for the target, 0 for the input ID, 4 for the min length, 2 for the max
        // length, 3 for the min error and 1 for the max error. Missing strings stay null.
        targetResId = typedArray.getResourceId(5, 0);
        inputTextId = typedArray.getString(0);
        inputTextMinLength = typedArray.getInteger(4, 0);
        inputTextMaxLength = typedArray.getInteger(2, 0);
        inputTextMinError = typedArray.getString(3);
        inputTextMaxError = typedArray.getString(1);

        typedArray.recycle();
    }

    public SolleVikInputTextActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputTextActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputTextActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        // The order is target, ID, min length, max length, min error, max error, then candidates
        // and filter. The lengths are both ints and the errors are both Strings, so swapping
        // either pair here would compile and silently exchange them.
        action = new InputTextAction(
                targetResId,
                inputTextId,
                inputTextMinLength,
                inputTextMaxLength,
                inputTextMinError,
                inputTextMaxError,
                SolleVikActionViewUtils.extractNextActionCandidates(childrenViews),
                SolleVikActionViewUtils.extractFilter(childrenViews));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // No UI to display
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    public void setInputTextId(String inputTextId) {
        this.inputTextId = inputTextId;
    }

    /**
     * Stored as given with no validation; onFinishInflate passes it on unchanged.
     */
    public void setInputTextMinLength(int inputTextMinLength) {
        this.inputTextMinLength = inputTextMinLength;
    }

    public void setInputTextMaxLength(int inputTextMaxLength) {
        this.inputTextMaxLength = inputTextMaxLength;
    }

    /**
     * The message paired with the minimum length. It is null when neither the attributes nor this
     * setter supplied one.
     */
    public void setInputTextMinError(String inputTextMinError) {
        this.inputTextMinError = inputTextMinError;
    }

    public void setInputTextMaxError(String inputTextMaxError) {
        this.inputTextMaxError = inputTextMaxError;
    }
}
