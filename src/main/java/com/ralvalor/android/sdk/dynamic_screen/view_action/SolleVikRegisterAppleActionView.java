package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.LinkAppleAccountAction;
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
 * <p>A {@link SolleVikActionView} allowing to register an Apple account.</p>
 *
 * <p>You can use a {@code SolleVikRegisterAppleActionView} in your XML to define a {@link LinkAppleAccountAction}.</p>
 *
 * @see LinkAppleAccountAction
 */
public class SolleVikRegisterAppleActionView extends ViewGroup
    implements SolleVikActionView {

  /**
   * XML attribute name for {@link #setTargetResId}.
   */
  public static final String ds_registerAppleActionTarget = "ds_target";
  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxResId}.
   */
  public static final String ds_registerAppleActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
  /**
   * XML attribute name for {@link #setTermsAcceptanceCheckboxInverse}.
   */
  public static final String ds_registerAppleActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

  /**
   * Null until onFinishInflate. getAction throws before then, and for views built in code that are
   * never inflated.
   */
  private LinkAppleAccountAction action;

  private int targetResId;

  private int termsAcceptanceCheckboxResId;

  private boolean termsAcceptanceCheckboxInverse;

  public SolleVikRegisterAppleActionView(Context context) {
    super(context);
    extractAttrs(context, null, 0);
  }

  public SolleVikRegisterAppleActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    extractAttrs(context, attrs, 0);
  }

  public SolleVikRegisterAppleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    extractAttrs(context, attrs, defStyleAttr);
  }

  private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyle) {

    TypedArray a = context
            .obtainStyledAttributes(attrs, StyleableAttributes.SolleVikRegisterAppleActionView, defStyle, 0);

    // Indices are positions in StyleableAttributes.SolleVikRegisterAppleActionView. An absent
    // target or checkbox gives 0, and an absent inverse gives false.
    targetResId = a.getResourceId(0, 0);
    termsAcceptanceCheckboxResId = a.getResourceId(1, 0);
    termsAcceptanceCheckboxInverse = a.getBoolean(2, false);
    a.recycle();
  }

  /**
   * Set the target resource id of the {@link LinkAppleAccountAction}.
   */
  public void setTargetResId(int targetResId) {
    // Setters only matter before onFinishInflate, where the action is built.
    this.targetResId = targetResId;
  }

  /**
   * Set the terms acceptance checkbox resource id of the {@link LinkAppleAccountAction}.
   */
  public void setTermsAcceptanceCheckboxResId(int termsAcceptanceCheckboxResId) {
    this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
  }

  /**
   * Set whether the terms acceptance checkbox of the {@link LinkAppleAccountAction} is inverted.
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
    action = new LinkAppleAccountAction(targetResId,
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
