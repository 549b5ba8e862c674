/*
 * Non-drawing XML container that describes an action importing an input image into a target view.
 * The constructors read the target ID, the input image ID and optional maximum width and height in
 * pixels. Setters may change these before onFinishInflate, which gathers the child views and
 * builds an InputImageImportAction with next-action candidates and a filter taken from them.
 * getAction throws until that build has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;
import app.action.InputImageImportAction;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikInputImageImportActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_inputImageImportActionTarget = "ds_target";
    public final static String ds_inputImageImportId = "ds_inputImageImportId";
    public final static String ds_inputImageImportMaxWidthPixel = "ds_inputImageImportMaxWidthPixel";
    public final static String ds_inputImageImportMaxHeightPixel = "ds_inputImageImportMaxHeightPixel";

    private int targetResId;
    private String inputImageId;
    /**
     * -1 is the value used when no maximum is given. Both the field initialisers and the attribute
     * defaults use -1, so a missing attribute and a never-set field agree.
     */
    private int inputImageImportMaxWidth = -1;
    private int inputImageImportMaxHeight = -1;

    private InputImageImportAction action;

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
                StyleableAttributes.INPUT_IMAGE_IMPORT_ACTION,
                defStyle,
                0);

        // Indices are 3 for the target, 0 for the image ID, 2 for the max width and 1 for the max
        // height. Width comes from index 2 and height from index 1, the reverse of their order in
        // this class.
        targetResId = typedArray.getResourceId(3, 0);
        inputImageId = typedArray.getString(0);
        inputImageImportMaxWidth = typedArray.getInt(2, -1);
        inputImageImportMaxHeight = typedArray.getInt(1, -1);

        typedArray.recycle();
    }

    public SolleVikInputImageImportActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputImageImportActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputImageImportActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        // The ints and the ID are passed by value at this point, so later setter calls leave the
        // built action unchanged.
        action = new InputImageImportAction(
                targetResId,
                inputImageId,
                inputImageImportMaxWidth,
                inputImageImportMaxHeight,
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

    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    /**
     * There is no range check: 0, -1 or any other negative value is stored as given.
     */
    public void setInputImageImportMaxWidth(int inputImageImportMaxWidth) {
        this.inputImageImportMaxWidth = inputImageImportMaxWidth;
    }

    public void setInputImageImportMaxHeight(int inputImageImportMaxHeight) {
        this.inputImageImportMaxHeight = inputImageImportMaxHeight;
    }
}
