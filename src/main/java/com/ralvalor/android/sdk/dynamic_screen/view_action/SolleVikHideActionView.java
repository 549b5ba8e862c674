/*
 * Acts as an invisible XML container that describes a hide action instead of drawing anything. The
 * constructors read the target resource ID and the hide visibility from styled attributes, and the
 * setters may overwrite those fields. onFinishInflate then collects the child views and packs
 * everything into a ResourceIdAction, together with a filter and next-action candidates taken from
 * those children. getAction works only after that point, and setters called later do not change
 * the built action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;
import app.action.ResourceIdAction;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikHideActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_hideActionTarget = "ds_target";
    public final static String ds_hideVisibility = "ds_hideVisibility";

    /**
     * Visibility applied to the target. Only View.GONE or View.INVISIBLE is ever stored, and
     * INVISIBLE is used when nothing says otherwise.
     */
    private int hideVisibility = View.INVISIBLE;

    private int targetResId;


    private ResourceIdAction action;

    @Override
    public HasNextActionCandidates getAction() {
        // The action exists only once onFinishInflate has run, so a view built in code gets one
        // only if that method is called.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defaultStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.HIDE_ACTION,
                defStyleAttr,
                defaultStyle);

        int defaultResValue = 0;
        // Index 1 holds the target ID, which is 0 when the attribute is absent.
        targetResId = typedArray.getResourceId(1, defaultResValue);
        // Index 0 is an enum-like int: 2 selects GONE, and any other value, including the default
        // 0 or 1, selects INVISIBLE.
        hideVisibility = (typedArray.getInt(0, 0) == 2) ? View.GONE : View.INVISIBLE;

        // Recycled after the last read; the array must not be read from afterwards.
        typedArray.recycle();
    }

    public SolleVikHideActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0, 0);
    }

    public SolleVikHideActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0, 0);
    }

    public SolleVikHideActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr, 0);
    }

    public SolleVikHideActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        // The argument order is target, visibility, then the filter before the next-action
        // candidates, which is the reverse of the candidate/filter order used by the other action
        // views here.
        action = new ResourceIdAction(
                targetResId,
                hideVisibility,
                SolleVikActionViewUtils.extractFilter(childrenViews),
                SolleVikActionViewUtils.extractNextActionCandidates(childrenViews));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // No UI to display
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Accepts both names and numeric strings: "gone" or "2" give GONE, while "invisible", "1",
     * null or any other text such as "hidden" give INVISIBLE. Matching is case-sensitive, so
     * "GONE" also ends as INVISIBLE.
     */
    public void setHideVisibility(String hideVisibility) {
        if (hideVisibility == null) {
            this.hideVisibility = View.INVISIBLE;
            return;
        }
        switch (hideVisibility) {
            case "gone":
            case "2":
                this.hideVisibility = View.GONE;
                break;
            case "invisible":
            case "1":
            default:
                this.hideVisibility = View.INVISIBLE;
                break;
        }
    }
}
