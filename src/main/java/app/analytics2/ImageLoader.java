package app.analytics2;

import android.app.Activity;
import android.widget.ImageView;

import app.inapp.context.CatalogRepository;

public interface ImageLoader {
    public abstract void clearImage(ImageView imageView);

    public abstract String getCacheKey();

    public abstract String getImageUrl();

    /**
     * Results arrive through the listener, not through a return value.
     */
    public abstract void loadImage(Activity activity, String url, ImageLoadListener imageLoadListener);

    public abstract void loadUrlInto(String url, ImageView imageView, CatalogRepository catalogRepository);

    /**
     * The placeholder is given by int id, not by Drawable.
     */
    public abstract void showPlaceholder(int id, ImageView imageView);
}
