package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;
import app.action.OpenDeepLinkAction;
import styleable.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A View that is not displayed and transform itself into a {@link OpenDeepLinkAction} with the help
 * of its child actions.
 *
 * @see OpenDeepLinkAction use {@link #setTargetResId} and {@link #setUrl} respectively to set
 *         the target resource id and the url of the action.
 */
public class SolleVikOpenUrlActionView extends ViewGroup
    implements SolleVikActionView {

  /** XML attribute name for {@link #setTargetResId}. */
  public static final String ds_openUrlActionTarget = "ds_target";
  /** XML attribute name for {@link #setUrl}. */
  public static final String ds_openUrlActionUrl = "ds_openUrlActionUrl";

  /**
   * Read from XML in the constructor. Setters can change it, but the action is built from it only
   * once, in onFinishInflate.
   */
  private int targetResId;
  private String url;

  /**
   * Null until onFinishInflate runs. A view built in code and never inflated keeps it null, so
   * getAction throws.
   */
  private OpenDeepLinkAction action;

  public SolleVikOpenUrlActionView(Context context) {
    super(context);
    init(context, null);
  }

  public SolleVikOpenUrlActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public SolleVikOpenUrlActionView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Extract the XML attributes of this view.
   * @param context Context.
   * @param attrs Set of attributes.
   */
  private void extractAttrs(Context context, AttributeSet attrs) {
    TypedArray a = context
        .obtainStyledAttributes(attrs, StyleableAttributes.SolleVikOpenUrlActionView, 0, 0);

    try {
      // Indices are positions in StyleableAttributes.SolleVikOpenUrlActionView. A missing
      // target gives 0 and a missing url gives null.
      targetResId = a.getResourceId(1, 0);
      url = a.getString(0);
    } finally {
      // In finally so the TypedArray is recycled even when a read throws.
      a.recycle();
    }
  }

  private void init(Context context, AttributeSet attrs) {
    // This view only carries action data and is never drawn.
    setWillNotDraw(true);
    extractAttrs(context, attrs);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // Child action views supply the next-action candidates and the filter.
    List<View> children = SolleVikActionViewUtils.collectChildren(this);
    action = new OpenDeepLinkAction(targetResId, url,
        SolleVikActionViewUtils.extractNextActionCandidates(children),
        SolleVikActionViewUtils.extractFilter(children));
  }

  /**
   * Children are never positioned, so nothing inside this view appears on screen.
   */
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    // Nothing to do.
  }

  @Override public HasNextActionCandidates getAction() {
    if (action == null) {
      throw new IllegalStateException("get Action should be called after inflate");
    }

    return action;
  }

  /**
   * Set the target resource id of the {@link OpenDeepLinkAction}.
   */
  public void setTargetResId(int targetResId) {
    this.targetResId = targetResId;
  }

  /**
   * Set the url of the {@link OpenDeepLinkAction}.
   */
  public void setUrl(String url) {
    this.url = url;
  }
}
