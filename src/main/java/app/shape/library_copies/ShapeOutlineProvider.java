/*
 * Supplies a view outline from the shape of a ShapeableImageView: it builds a
 * MaterialShapeDrawable from the image view's shape appearance model, sizes it to the image view's
 * destination rectangle and copies that drawable's outline. It reads and writes the image view's
 * fields directly and shares its shadowDrawable.
 */
package app.shape;

import com.google.android.material.shape.MaterialShapeDrawable;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

/** Provides the outline of a {@code ShapeableImageView} from its shape appearance model. */
public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final ShapeableImageView imageView;
    /**
     * One rectangle is reused on every call; round turns float bounds into whole pixels, so 10.4
     * becomes 10 and 10.6 becomes 11.
     */
    public final Rect outlineRect = new Rect();

    public ShapeOutlineProvider(ShapeableImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Without a shape model the outline is left as it was; the view argument is never read,
        // and all geometry comes from imageView.
        if (imageView.shapeAppearanceModel == null) {
            return;
        }

        // The drawable is created lazily on the first outline request.
        if (imageView.shadowDrawable == null) {
            imageView.shadowDrawable = new MaterialShapeDrawable(imageView.shapeAppearanceModel);
        }

        RectF destination = imageView.destination;
        destination.round(outlineRect);
        imageView.shadowDrawable.setBounds(outlineRect);
        imageView.shadowDrawable.getOutline(outline);
    }
}
