/*
 * An image view that keeps one extra drawable and paints it over everything the view draws itself.
 * The drawable comes either from a styled attribute read in the constructor or from setForeground
 * and setForegroundResource. The view registers itself as the drawable's callback and forwards its
 * drawable state to it. It also stretches the drawable's bounds to the full view on measure and on
 * size change, so the overlay covers the whole image.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import resource.StyleableAttributes;

/**
 * An image view that draws a foreground drawable on top of its content.
 * The foreground can be set through XML.
 */
@Keep
public class SolleVikForegroundImageView  extends AppCompatImageView {

    //permit customize foreground with ds_foregroundImageViewForeground as drawable custom view attribute
    public static final String ds_foregroundImageViewForeground = "ds_foregroundImageViewForeground";

    /**
     * The one drawable painted over the image; while null, draw and the state hooks add nothing.
     */
    private Drawable foreground;

    public SolleVikForegroundImageView(@NonNull Context context) {
        this(context, null);
    }

    public SolleVikForegroundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With a null attribute set, as the one-argument constructor passes, no foreground is
        // found and none is set.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.foregroundImageView);
        Drawable d = a.getDrawable(
                StyleableAttributes.foregroundImageView_ds_foregroundImageViewForeground
        );
        if (d != null) {
            setForeground(d);
        }
        a.recycle();
    }

    /**
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // The superclass draws first, so the foreground lands on top of the background and the
        // image.
        super.draw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful drawable, such as a pressed or focused selector, takes the view's state.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) foreground.jumpToCurrentState();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (foreground != null) {
            // A drawable's bounds start empty, so without this it would paint nothing; measured
            // size makes it cover the view.
            foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) {
            foreground.setBounds(0, 0, w, h);
            invalidate();
        }
    }

    /**
     * Sets the drawable drawn on top of the image.
     */
    @Override
    public void setForeground(Drawable drawable) {
        // Passing the current drawable again returns early, without a new layout or callback
        // churn.
        if (foreground == drawable) {
            return;
        }
        if (foreground != null) {
            // The old drawable is detached so it can no longer invalidate this view or keep
            // scheduled frames running.
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }

        foreground = drawable;

        if (foreground != null) {
            foreground.setCallback(this);
            if (foreground.isStateful()) {
                foreground.setState(getDrawableState());
            }
        }

        // The layout request leads to onMeasure, which sizes the new drawable's bounds.
        requestLayout();
        invalidate();
    }

    /**
     * Sets the drawable drawn on top of the image from a resource.
     *
     * @param foregroundId the resource identifier of the foreground.
     */
    public void setForegroundResource(int foregroundId) {
        setForeground(ContextCompat.getDrawable(getContext(), foregroundId));
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the foreground here lets its own invalidations and scheduled frames reach this
        // view.
        return super.verifyDrawable(who) || (who == foreground);
    }
}
