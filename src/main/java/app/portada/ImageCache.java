/*
 * Adapts Android's LruCache to Volley's ImageLoader cache so bitmaps are stored and found by URL;
 * since sizeOf is not overridden, maxSize counts entries, not bytes.
 */
package app.portada;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

@SuppressWarnings("ALL")
public final class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        public ImageCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
