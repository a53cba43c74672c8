// Stand-in for the image loader: Volley's ImageLoader over the queue, with ImageCache as its
// memory cache (named in full: ImageLoader's own ImageCache would shadow an import).
package adclient;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.internal.ads.b4;

import imaging.ImageViewTarget;

public class RemoteLoader extends ImageLoader {
    public RemoteLoader(b4 queue, final app.portada.ImageCache cache) {
        super(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public void load(String url, ImageViewTarget target) {
        get(url, target);
    }
}
