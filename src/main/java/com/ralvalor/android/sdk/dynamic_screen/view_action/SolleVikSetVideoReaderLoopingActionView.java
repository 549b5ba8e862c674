package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.InjectBillingTextAction;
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
 * The {@code SolleVikSetVideoReaderLoopingActionView} is a {@link SolleVikActionView} that allows to
 * set the looping of a video reader when it is triggered.
 *
 * @see InjectBillingTextAction
 */
public class SolleVikSetVideoReaderLoopingActionView extends ViewGroup
    implements SolleVikActionView {

  /**
   * XML attribute name for {@link #setVideoLooping}.
   */
  public static final String ds_setVideoReaderLoopingActionLooping =
      "ds_setVideoReaderLooping";
  /**
   * XML attribute name for {@link #setTargetResId}.
   */
  public static final String ds_setVideoReaderLoopingActionTarget = "ds_target";

  private int targetResId;
  private boolean videoLooping;

  /**
   * Null until onFinishInflate. getAction throws before then, and for views built in code that are
   * never inflated.
   */
  private InjectBillingTextAction action;

  public SolleVikSetVideoReaderLoopingActionView(Context context) {
    super(context);
    extractAttributes(context, null, 0);
  }

  public SolleVikSetVideoReaderLoopingActionView(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs);
    extractAttributes(context, attrs, 0);
  }

  public SolleVikSetVideoReaderLoopingActionView(@NonNull Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    extractAttributes(context, attrs, defStyle);
  }

  private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
    TypedArray a = context
            .obtainStyledAttributes(attrs, StyleableAttributes.SolleVikSetVideoReaderLoopingActionView, defStyle, 0);

    // Indices are positions in StyleableAttributes.SolleVikSetVideoReaderLoopingActionView.
    // An absent target gives 0 and an absent looping flag gives false.
    targetResId = a.getResourceId(1, 0);
    videoLooping = a.getBoolean(0, false);
    a.recycle();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    List<View> children = SolleVikActionViewUtils.collectChildren(this);
    // Built once from the values read so far. setTargetResId or setVideoLooping called after this
    // do not rebuild it.
    action = new InjectBillingTextAction(targetResId,
        videoLooping,
        SolleVikActionViewUtils.extractNextActionCandidates(children),
        SolleVikActionViewUtils.extractFilter(children));
  }

  /**
   * Children are never positioned, so nothing inside is shown.
   */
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
   * Set the target resource id of the action.
   */
  public void setTargetResId(int targetResId) {
    this.targetResId = targetResId;
  }

  /**
   * Set whether the video reader should loop.
   */
  public void setVideoLooping(boolean videoLooping) {
    this.videoLooping = videoLooping;
  }
}
