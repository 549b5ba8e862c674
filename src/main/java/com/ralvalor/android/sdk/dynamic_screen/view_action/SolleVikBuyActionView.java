/*
 * Turns its XML attributes and child views into a PurchaseProductAction. Every constructor reads a
 * target id, a sku and a consume flag from styled attributes; once inflation ends, onFinishInflate
 * combines them with the next-action candidates and filter found among the direct children.
 * getAction hands out that action and throws before then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import resources.StyleableAttributes;

import app.action.HasNextActionCandidates;
import app.action.PurchaseProductAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikBuyActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_buyActionTarget = "ds_target";
    public final static String ds_buyActionSku = "ds_buyActionSku";
    public final static String ds_buyActionConsumeDirectly = "ds_buyActionConsumeDirectly";

    private PurchaseProductAction action;

    private int targetResId;
    private String sku;
    private boolean consumeDirectly = false;

    public SolleVikBuyActionView(@NonNull Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikBuyActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikBuyActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    @Override
    public HasNextActionCandidates getAction() {
        if(action == null){
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.SolleVikBuyActionView, defStyleAttr, 0);
        // Indices are positions in the StyleableAttributes.SolleVikBuyActionView array; a missing
        // attribute leaves the id 0, the sku null and the flag false.
        targetResId = typedArray.getResourceId(2, 0);
        sku = typedArray.getString(1);
        consumeDirectly = typedArray.getBoolean(0, false);

        // The TypedArray goes back to the system once read and must not be used after recycle.
        typedArray.recycle();
    }


    /**
     * Left empty, so this view never positions its children.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Child action views are already built at this point. The new action gets the field values
        // as they stand now, so setters called afterwards only count if onFinishInflate runs
        // again.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new PurchaseProductAction(
                targetResId, sku, consumeDirectly,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setConsumeDirectly(boolean consumeDirectly) {
        this.consumeDirectly = consumeDirectly;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
