/*
 * Sets the source image, tint and scale type, plus adjustViewBounds for a plain ImageView, from
 * attribute name and string value pairs, with kind choosing AppCompatImageView or ImageView
 * handling. matchesView tests the view's type for the kind, and applyAttribute casts without
 * checking, so callers must get true from matchesView first. Resource-style values are resolved
 * through ViewUtils, and a '#' tint becomes a ColorStateList that pairs stateColors with one
 * repeated color.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.tint.resources.ViewUtils;

public final class TintViewInflater implements AttributeInflater {

    /**
     * 0 selects AppCompatImageView handling; any other value falls to plain ImageView handling.
     */
    public final int kind;

    /**
     * Must hold four state rows before a '#' tint is applied, because the color array built for it
     * has exactly four entries. InflaterRegistry assigns it right after construction.
     */
    public int[][] stateColors;

    public TintViewInflater(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean matchesView(View view) {
        switch (kind) {
            case 0:
                return view instanceof AppCompatImageView;
            default:
                return view instanceof ImageView;
        }
    }

    @Override
    public boolean applyAttribute(View view, String attribute, String value) {
        switch (kind) {
            case 0: {
                AppCompatImageView imageView = (AppCompatImageView) view;
                switch (attribute) {
                    case "app:srcCompat":
                    case "android:src":
                    case "app:src":
                        // Only resource references starting with '@' are handled; any other source
                        // value breaks out and ends in false.
                        if (value.startsWith("@")) {
                            imageView.setImageResource(ViewUtils.getResourceId(imageView.getContext(), value));
                            return true;
                        }
                        break;
                    case "android:tint":
                    case "app:tint":
                        // A '#' value is parsed to one color used for every state row; any other
                        // value is resolved from the context as a color state list.
                        if (value.startsWith("#")) {
                            int color = ViewUtils.parseColor(value);
                            // Uses the AppCompat support tint setter, whereas the ImageView branch
                            // calls setImageTintList.
                            imageView.setSupportImageTintList(new ColorStateList(stateColors, new int[]{
                                    color, color, color, color,
                            }));
                        } else {
                            imageView.setSupportImageTintList(ViewUtils.resolveColorStateList(imageView.getContext(), value));
                        }
                        // The tint is applied, so the attribute is reported as handled.
                        return true;
                    case "android:scaleType":
                    case "app:scaleType":
                        imageView.setScaleType(ViewUtils.parseScaleType(value));
                        return true;
                }
                break;
            }
            // Unlike kind 0, this branch does not accept app:src or app:scaleType, but it does
            // accept android:adjustViewBounds, parsed with the view's context.
            default: {
                ImageView imageView = (ImageView) view;
                Context context = imageView.getContext();
                switch (attribute) {
                    case "app:srcCompat":
                    case "android:src":
                        if (value.startsWith("@")) {
                            imageView.setImageResource(ViewUtils.getResourceId(imageView.getContext(), value));
                            return true;
                        }
                        break;
                    case "android:adjustViewBounds":
                        imageView.setAdjustViewBounds(ViewUtils.parseBoolean(context, value));
                        return true;
                    case "android:tint":
                    case "app:tint":
                        if (value.startsWith("#")) {
                            int color = ViewUtils.parseColor(value);
                            imageView.setImageTintList(new ColorStateList(stateColors, new int[]{
                                    color, color, color, color
                            }));
                        } else {
                            imageView.setImageTintList(ViewUtils.resolveColorStateList(context, value));
                        }
                        // Like kind 0, this branch reports the tint as handled.
                        return true;
                    case "android:scaleType":
                        imageView.setScaleType(ViewUtils.parseScaleType(value));
                        return true;
                }
                break;
            }
        }

        // Reached for unknown attribute names and for source values without '@', telling the
        // caller the attribute was not handled.
        return false;
    }
}
