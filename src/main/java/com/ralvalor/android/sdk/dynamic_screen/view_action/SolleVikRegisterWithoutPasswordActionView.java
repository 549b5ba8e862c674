package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.RegisterWithoutPasswordAction;
import app.action.HasNextActionCandidates;
import styleable.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A View that is not displayed and transform itself into a {@link RegisterWithoutPasswordAction} with the help
 * of its child actions.
 *
 * @see RegisterWithoutPasswordAction
 */
public class SolleVikRegisterWithoutPasswordActionView extends ViewGroup
    implements SolleVikActionView {

  /**
   * XML attribute name for {@link #setTargetResId}.
   */
  public static final String ds_registerWithoutPasswordActionTarget = "ds_target";

  /**
   * XML attribute name for {@link #setEmail}.
   */
  public static final String ds_registerWithoutPasswordActionEmail = "ds_registerWithoutPasswordActionEmail";

  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxResId}.
   */
  public static final String ds_registerWithoutPasswordActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";

  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxInverse}.
   */
  public static final String ds_registerWithoutPasswordActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

  /**
   * Null until onFinishInflate. getAction throws before then, and for views built in code that are
   * never inflated.
   */
  private RegisterWithoutPasswordAction action;

  private int targetResId;

  private int emailResId;

  private int termsAcceptanceCheckboxResId;

  private boolean termsAcceptanceCheckboxInverse;

  public SolleVikRegisterWithoutPasswordActionView(Context context) {
    super(context);
    extractAttrs(context, null, 0);
  }

  public SolleVikRegisterWithoutPasswordActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    extractAttrs(context, attrs, 0);
  }

  public SolleVikRegisterWithoutPasswordActionView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    extractAttrs(context, attrs, defStyle);
  }

  private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {

    TypedArray a = context
            .obtainStyledAttributes(attrs, StyleableAttributes.SolleVikRegisterWithoutPasswordActionView, defStyleAttr, 0);

    // The current fields serve as defaults. This runs from the constructor, so they are still 0 or
    // false, and an absent attribute leaves 0 or false. Indices are positions in
    // StyleableAttributes.SolleVikRegisterWithoutPasswordActionView, so the target is read at
    // 1 and the email at 0.
    targetResId = a.getResourceId(1, targetResId);
    emailResId = a.getResourceId(0, emailResId);
    termsAcceptanceCheckboxResId = a.getResourceId(2, termsAcceptanceCheckboxResId);
    termsAcceptanceCheckboxInverse = a.getBoolean(3, termsAcceptanceCheckboxInverse);
    a.recycle();
  }

  /**
   * Set the email input resource id of the {@link RegisterWithoutPasswordAction}.
   */
  public void setEmail(int emailId) {
    // Like the other setters, this only matters before onFinishInflate, where the action is built.
    emailResId = emailId;
  }

  /**
   * Set the target resource id of the {@link RegisterWithoutPasswordAction}.
   */
  public void setTargetResId(int targetResId) {
    this.targetResId = targetResId;
  }

  /**
   * Set the terms acceptance checkbox resource id of the {@link RegisterWithoutPasswordAction}.
   */
  public void setTermsAcceptanceCheckboxResId(int termsAcceptanceCheckboxResId) {
    this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
  }

  /**
   * Set whether the terms acceptance checkbox of the {@link RegisterWithoutPasswordAction} is inverted.
   */
  public void setTermsAcceptanceCheckboxInverse(boolean termsAcceptanceCheckboxInverse) {
    this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse;
  }

  /**
   * Children are never positioned, so nothing inside is shown.
   */
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    // nothing to do
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    List<View> collectChildren = SolleVikActionViewUtils.collectChildren(this);
    // Passes the email input's resource id, not its text. An id is 0 when neither XML nor a setter
    // gave one.
    action = new RegisterWithoutPasswordAction(targetResId,
            emailResId,
            termsAcceptanceCheckboxResId,
            termsAcceptanceCheckboxInverse,
            SolleVikActionViewUtils.extractNextActionCandidates(collectChildren),
            SolleVikActionViewUtils.extractFilter(collectChildren));
  }

  @Override
  public HasNextActionCandidates getAction() {
    if (action == null) {
      throw new IllegalStateException("getAction should be called after inflate");
    }
    return action;
  }
}
