package app.portada;

import android.graphics.Bitmap;
import android.util.LruCache;

@SuppressWarnings("ALL")
public final class ImageCache extends LruCache<String, Bitmap> {
        public ImageCache(int maxSize) {
            super(maxSize);
        }
    }
