package app.portada;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a news item.
 */
@SuppressWarnings("ALL")
public final class NewsViewHolder {
    /**
     * All fields start null; this class never assigns them.
     */
    public TextView titleView;
    public TextView subtitleView;
    public TextView dateView;
    public ImageView imageView;
}
