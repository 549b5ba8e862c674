/*
 * Contract for an image-loading backend. It reports its own name and version, loads a URL into a
 * view with a callback, loads a URL into a Drawable through a listener, loads a resource id into a
 * view, and clears a view.
 */
package app.analytics2;

import android.app.Activity;
import android.widget.ImageView;

import app.inapp.context.ImageLoadCallback;

public interface ImageLoader {
    public abstract void clearImage(ImageView imageView);

    public abstract String getName();

    public abstract String getVersion();

    public abstract void loadDrawable(Activity activity, String url, ImageLoadListener imageLoadListener);

    public abstract void loadImage(String url, ImageView imageView, ImageLoadCallback imageLoadCallback);

    public abstract void loadResource(int id, ImageView imageView);
}
