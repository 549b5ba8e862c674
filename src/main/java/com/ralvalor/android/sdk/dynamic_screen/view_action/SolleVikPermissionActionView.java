package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.PermissionResult;
import app.action.PermissionAction;
import app.action.HasNextActionCandidates;
import styleable.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.core.util.Preconditions;

/**
 * A View that is not displayed and transform itself into a {@link PermissionAction} with the help
 * of its child actions.
 *
 * @see PermissionAction use {@link #setTargetResId}, and {@link #setPermissionNames} to set respectively the
 * target resource id and the permission names of the action.
 */
public class SolleVikPermissionActionView extends ViewGroup implements SolleVikActionView {

  public static final String ds_permissionActionTarget = "ds_target";
  public static final String ds_permissionNames = "ds_permissionNames";
  public static final String ds_permissionExecuteNextActionsCondition =
      "ds_permissionExecuteNextActionsCondition";

  private int targetResId;
  private List<String> permissionNames;
  private PermissionResult executeNextActionsCondition;
  /**
   * Null until onFinishInflate. getAction throws before then, and for views built in code that are
   * never inflated.
   */
  private PermissionAction action;

  public SolleVikPermissionActionView(Context context) {
    super(context);
    extractAttributes(context, null, 0);
  }

  public SolleVikPermissionActionView(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs);
    extractAttributes(context, attrs, 0);
  }

  public SolleVikPermissionActionView(@NonNull Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    extractAttributes(context, attrs, defStyle);
  }

  private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.SolleVikPermissionActionView, defStyle, 0);
    // Indices are positions in StyleableAttributes.SolleVikPermissionActionView. A missing
    // condition defaults to 1, PERMISSION_GRANTED. Any other number outside 1..3 throws here,
    // during inflation.
    targetResId = a.getResourceId(2, 0);
    permissionNames = splitPermissionNames(a.getString(1));
    executeNextActionsCondition = createExecuteNextActionsCondition(a.getInt(0, 1));
    a.recycle();
  }

  /**
   * Splits on "|": "a|b" gives [a, b]. Trailing empty parts are dropped, so "a|" gives [a], but ""
   * gives one empty name. Null gives an empty immutable list, and the Arrays.asList result is
   * fixed-size.
   */
  private List<String> splitPermissionNames(String stringPermissionNames) {
    if (stringPermissionNames == null) {
      return Collections.emptyList();
    } else {
      return Arrays.asList(stringPermissionNames.split("\\|")); //Important: this char "|" need to
      // have anti slash because it's a reserved char for regex
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    List<View> children = SolleVikActionViewUtils.collectChildren(this);
    // Built once from the values present now. Setter calls made after this do not rebuild it.
    action = new PermissionAction(
        targetResId,
        permissionNames,
        executeNextActionsCondition,
        SolleVikActionViewUtils.extractNextActionCandidates(children),
        SolleVikActionViewUtils.extractFilter(children));
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    // Nothing to do.
  }

  @Override
  public HasNextActionCandidates getAction() {
    if (action == null) {
      throw new IllegalStateException("getAction should be called after inflate");
    }
    return action;
  }

  /**
   * Set the target resource id of the {@link PermissionAction}.
   */
  public void setTargetResId(int targetResId) {
    this.targetResId = targetResId;
  }

  /**
   * Set the permission names of the {@link PermissionAction}, separated by "|".
   */
  public void setPermissionNames(String stringPermissionNames) {
    // A missing XML attribute yields an empty list, but here null is refused.
    Preconditions.checkNotNull(stringPermissionNames);
    this.permissionNames = splitPermissionNames(stringPermissionNames);
  }

  public void setPermissionExecuteNextActionsConditionString(String executeNextActionsConditionString) {
    this.executeNextActionsCondition = createExecuteNextActionsCondition(executeNextActionsConditionString);
  }

  /**
   * Accepts the numeric or the val_ form, so "2" and "val_permission_denied" both give
   * PERMISSION_DENIED. Other text throws. Null fails in the switch with a NullPointerException.
   */
  private PermissionResult createExecuteNextActionsCondition(String executeNextActionsConditionString) {
    switch (executeNextActionsConditionString) {
      case "1":
      case "val_permission_granted":
        return PermissionResult.PERMISSION_GRANTED;
      case "2":
      case "val_permission_denied":
        return PermissionResult.PERMISSION_DENIED;
      case "3":
      case "val_always":
        return PermissionResult.ALWAYS;
      default:
        throw new IllegalStateException("Unknown value " + executeNextActionsConditionString);
    }
  }

  /**
   * Same 1/2/3 mapping as the string form. Any other number throws.
   */
  private PermissionResult createExecuteNextActionsCondition(int executeNextActionsConditionInt) {
    switch (executeNextActionsConditionInt) {
      case 1:
        return PermissionResult.PERMISSION_GRANTED;
      case 2:
        return PermissionResult.PERMISSION_DENIED;
      case 3:
        return PermissionResult.ALWAYS;
      default:
        throw new IllegalStateException();
    }
  }
}
