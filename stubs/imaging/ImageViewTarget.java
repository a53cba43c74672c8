// Stand-in for the image loader's view target: puts a loaded bitmap into the ImageView and leaves
// the view as it is on error. The newest target of a view owns it, so a recycled row ignores the
// picture of its earlier item.
package imaging;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImageViewTarget implements ImageLoader.ImageListener {
    public final ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
        view.setTag(this);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean immediate) {
        Bitmap bitmap = container.getBitmap();
        if (bitmap != null && view.getTag() == this) {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
