/*
 * Result callback for a drawable load: onError gets the exception on failure, and onSuccess gets
 * the loaded Drawable.
 */
package app.analytics2;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {
    void onError(Exception e);

    void onSuccess(Drawable drawable);
}
