/*
 * Sets a fallback image and a url on a NetworkImageView and lets one shared Volley image loader
 * fetch the image; the loader is made on the first call and kept for all later calls.
 */
package com.dorrevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/** Loads network images into views, through one image loader that keeps recent images in memory. */
public final class ImageUtil {
    /**
     * LruCache counts each entry as one by default, so this holds the 32 images used most
     * recently.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
    private static ImageLoader loader;

    private ImageUtil() {
    }

    /** Shows defaultImage until the image of url is loaded, and when it fails. No caller sets refresh. */
    public static void loadImage(Context context, NetworkImageView view, String url, int defaultImage, boolean refresh) {
        if (loader == null) {
            // The application context keeps the request queue from holding on to an activity.
            loader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new ImageLoader.ImageCache() {
                public Bitmap getBitmap(String key) {
                    return CACHE.get(key);
                }

                public void putBitmap(String key, Bitmap bitmap) {
                    CACHE.put(key, bitmap);
                }
            });
        }
        view.setDefaultImageResId(defaultImage);
        view.setErrorImageResId(defaultImage);
        view.setImageUrl(url, loader);
    }
}
