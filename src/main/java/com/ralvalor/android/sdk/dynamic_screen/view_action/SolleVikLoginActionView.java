/*
 * Non-drawing XML container describing a login action. It reads three resource IDs from styled
 * attributes: the target plus the email and password views. Setters can replace these IDs, and
 * onFinishInflate builds a LoginAction with next-action candidates and a filter taken from the
 * child views. getAction throws until then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.LoginAction;
import app.action.HasNextActionCandidates;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikLoginActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_loginActionTarget = "ds_target";
    public final static String ds_loginActionEmail = "ds_loginActionEmail";
    public final static String ds_loginActionPassword = "ds_loginActionPassword";

    private int targetResId;
    /**
     * Resource IDs of the views that hold the email and the password, not the text itself. Each is
     * 0 when its attribute is missing.
     */
    private int emailResId;
    private int passwordResId;


    private LoginAction action;

    @Override
    public HasNextActionCandidates getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.LOGIN_ACTION,
                defStyleAttr,
                0);

        // Indices are 2 for the target, 0 for the email view and 1 for the password view.
        targetResId = typedArray.getResourceId(2, 0);
        emailResId = typedArray.getResourceId(0, 0);
        passwordResId = typedArray.getResourceId(1, 0);

        typedArray.recycle();
    }

    public SolleVikLoginActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikLoginActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikLoginActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        // The IDs are passed by value, so setter calls made after this point leave the built
        // action unchanged.
        action = new LoginAction(
                targetResId,
                emailResId,
                passwordResId,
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

    /**
     * The argument is a resource ID, not an address. It replaces the email view ID read from
     * attributes.
     */
    public void setEmail(int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Like setEmail, this takes the resource ID of the password view, not a password string.
     */
    public void setPassword(int passwordResId) {
        this.passwordResId = passwordResId;
    }
}
