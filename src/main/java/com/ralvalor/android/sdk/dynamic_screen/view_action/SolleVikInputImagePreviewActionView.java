/*
 * Non-drawing XML container describing an action that previews an input image in a target view. It
 * reads only a target resource ID and an input image ID from styled attributes, and lets setters
 * replace them. In onFinishInflate it builds an InputImageAction with next-action candidates and a
 * filter collected from its child views.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;
import app.action.InputImageAction;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikInputImagePreviewActionView extends ViewGroup implements SolleVikActionView {
    /**
     * These constants carry the same names and strings as the ones in the import action view, so
     * both views use the "ds_inputImageImportId" key.
     */
    public final static String ds_inputImageImportActionTarget = "ds_target";
    public final static String ds_inputImageImportId = "ds_inputImageImportId";

    private int targetResId;
    private String inputImageId;

    private InputImageAction action;

    @Override
    public HasNextActionCandidates getAction() {
        // Throws until onFinishInflate has run; a view created in code gets an action only if that
        // method is called.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.INPUT_IMAGE_PREVIEW_ACTION,
                defStyleAttr,
                0);

        // Index 1 is the target (0 when absent) and index 0 is the image ID (null when absent).
        targetResId = typedArray.getResourceId(1, 0);
        inputImageId = typedArray.getString(0);

        typedArray.recycle();
    }

    public SolleVikInputImagePreviewActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputImagePreviewActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputImagePreviewActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        // The fields are read once here, so setTargetResId or setInputImageId called after this
        // point does not reach the action.
        action = new InputImageAction(
                targetResId,
                inputImageId,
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

}
