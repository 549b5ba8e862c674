package com.ralvalor.android.sdk.dynamic_screen.view_action;

import action.LinkAccountAction;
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
 * <p>A {@link SolleVikActionView} allowing to register an account.</p>
 *
 * <p>You can use a {@code SolleVikRegisterActionView} in your XML to define a {@link LinkAccountAction}.</p>
 *
 * @see LinkAccountAction
 */
public class SolleVikRegisterActionView extends ViewGroup
    implements SolleVikActionView {

  /**
   * XML attribute name for {@link #setTargetResId}.
   */
  public static final String ds_registerActionTarget = "ds_target";
  /**
   * XML attribute name for {@link #setEmail}.
   */
  public static final String ds_registerActionEmail = "ds_registerActionEmail";
  /**
   * XML attribute name for {@link #setPassword}.
   */
  public static final String ds_registerActionPassword = "ds_registerActionPassword";
  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxResId}.
   */
  public static final String ds_registerActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxInverse}.
   */
  public static final String ds_registerActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

  /**
   * Null until onFinishInflate. getAction throws before then, and for views built in code that are
   * never inflated.
   */
  private LinkAccountAction action;

  private int targetResId;

  private int emailResId;

  private int passwordResId;

  private int termsAcceptanceCheckboxResId;

  private boolean termsAcceptanceCheckboxInverse;

  public SolleVikRegisterActionView(Context context) {
    super(context);
    extractAttrs(context, null, 0);
  }

  public SolleVikRegisterActionView(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs);
    extractAttrs(context, attrs, 0);
  }

  public SolleVikRegisterActionView(@NonNull Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    extractAttrs(context, attrs, defStyle);
  }

  private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyle) {
    TypedArray a = context
            .obtainStyledAttributes(attrs, StyleableAttributes.SolleVikRegisterActionView, defStyle, 0);

    // Each read uses the current field as its default. Since this runs from the constructor, that
    // is still 0 or false, so an absent attribute gives 0 or false. Indices are positions in
    // StyleableAttributes.SolleVikRegisterActionView, not the order of the fields.
    targetResId = a.getResourceId(2, targetResId);
    emailResId = a.getResourceId(0, emailResId);
    passwordResId = a.getResourceId(1, passwordResId);
    termsAcceptanceCheckboxResId = a.getResourceId(3, termsAcceptanceCheckboxResId);
    termsAcceptanceCheckboxInverse =
        a.getBoolean(4,
            termsAcceptanceCheckboxInverse);

    a.recycle();
  }

  /**
   * Set the email input resource id of the {@link LinkAccountAction}.
   */
  public void setEmail(int emailId) {
    // Like the other setters, this only matters before onFinishInflate, where the action is built.
    emailResId = emailId;
  }

  /**
   * Set the password input resource id of the {@link LinkAccountAction}.
   */
  public void setPassword(int passwordResId) {
    this.passwordResId = passwordResId;
  }

  /**
   * Set the target resource id of the {@link LinkAccountAction}.
   */
  public void setTargetResId(int targetResId) {
    this.targetResId = targetResId;
  }

  /**
   * Set the terms acceptance checkbox resource id of the {@link LinkAccountAction}.
   */
  public void setTermsAcceptanceCheckboxResId(int termsAcceptanceCheckboxResId) {
    this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
  }

  /**
   * Set whether the terms acceptance checkbox of the {@link LinkAccountAction} is inverted.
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
    // Passes resource ids of the input views and checkbox, not their contents. An id is 0 when
    // neither XML nor a setter gave one.
    action = new LinkAccountAction(targetResId,
            emailResId,
            passwordResId,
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
