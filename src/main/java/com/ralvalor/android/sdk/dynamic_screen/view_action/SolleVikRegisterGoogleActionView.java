package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.LinkGoogleAccountAction;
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
 * <p>A {@link SolleVikActionView} allowing to register an Google account.</p>
 *
 * <p>You can use a {@code SolleVikRegisterGoogleActionView} in your XML to define a {@link LinkGoogleAccountAction}.</p>
 *
 * @see LinkGoogleAccountAction
 */
public class SolleVikRegisterGoogleActionView extends ViewGroup
    implements SolleVikActionView {

  /**
   * XML attribute name for {@link #setTargetResId}.
   */
  public static final String ds_registerGoogleActionTarget = "ds_target";
  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxResId}.
   */
  public static final String ds_registerGoogleActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxInverse}.
   */
  public static final String ds_registerGoogleActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

  /**
   * Null until onFinishInflate. getAction throws before then, and for views built in code that are
   * never inflated.
   */
  private LinkGoogleAccountAction action;

  private int targetResId;

  private int termsAcceptanceCheckboxResId;

  private boolean termsAcceptanceCheckboxInverse;

  public SolleVikRegisterGoogleActionView(Context context) {
    super(context);
    extractAttrs(context, null, 0);
  }

  public SolleVikRegisterGoogleActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    extractAttrs(context, attrs, 0);
  }

  public SolleVikRegisterGoogleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    extractAttrs(context, attrs, defStyleAttr);
  }

  private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyle) {

    TypedArray a = context
            .obtainStyledAttributes(attrs, StyleableAttributes.SolleVikRegisterGoogleActionView, defStyle, 0);

    // The current fields serve as defaults. This runs from the constructor, so they are still 0 or
    // false, and an absent attribute leaves 0 or false. Indices are positions in
    // StyleableAttributes.SolleVikRegisterGoogleActionView.
    targetResId = a.getResourceId(0, targetResId);
    termsAcceptanceCheckboxResId = a.getResourceId(1, termsAcceptanceCheckboxResId);
    termsAcceptanceCheckboxInverse = a.getBoolean(2, termsAcceptanceCheckboxInverse);
    a.recycle();
  }

  /**
   * Set the target resource id of the {@link LinkGoogleAccountAction}.
   */
  public void setTargetResId(int targetResId) {
    // Setters only matter before onFinishInflate, where the action is built.
    this.targetResId = targetResId;
  }

  /**
   * Set the terms acceptance checkbox resource id of the {@link LinkGoogleAccountAction}.
   */
  public void setTermsAcceptanceCheckboxResId(int termsAcceptanceCheckboxResId) {
    this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
  }

  /**
   * Set whether the terms acceptance checkbox of the {@link LinkGoogleAccountAction} is inverted.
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
    // Built once from the current values. Later setter calls do not rebuild it.
    action = new LinkGoogleAccountAction(targetResId,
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
