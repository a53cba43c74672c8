/*
 * Handles taps on the news list of Activity_Noticias, opening Navegador with the tapped NewsItem
 * in the parametro extra. A tap counter on the activity decides when an interstitial is shown. On
 * an even tap with an ad loaded, the intent is parked in pendingIntent and
 * InterstitialDismissCallback starts it later. If show throws, the intent is started at once and a
 * new ad is requested.
 */
package listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.portada.NewsItem;

import com.elvinix.es.prensadeportiva.Activity_Noticias;
import com.elvinix.es.prensadeportiva.Navegador;

/**
 * A tap on a news row opens Navegador with the row's NewsItem; ad rows do nothing. Every second
 * tap shows a loaded interstitial first and the intent waits in pendingIntent.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Activity_Noticias activity;

    public ItemClickListener(int kind, Activity_Noticias activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not a NewsItem return before the counter moves, so they do not count
        // toward the every-second-tap rule.
        if (!(item instanceof NewsItem)) {
            return;
        }
        Intent intent = new Intent(activity, Navegador.class);
        intent.putExtra("parametro", (NewsItem) item);
        // Only news taps are counted; for example, taps 2, 4 and 6 are the ones that can show an
        // ad.
        activity.clickCount++;
        if (activity.interstitialAd != null && activity.clickCount % 2 == 0) {
            activity.pendingIntent = intent;
            try {
                Activity_Noticias.muteAds();
                activity.interstitialAd.show(activity);
            } catch (Throwable ignored) {
                Log.w("InterstitialShowError", "show failed: " + ignored.getClass().getSimpleName());
                activity.interstitialAd = null;
                if (activity.pendingIntent != null) {
                    Intent pending = activity.pendingIntent;
                    activity.pendingIntent = null;
                    activity.startActivity(pending);
                }
                activity.loadAd();
            }
        } else {
            // An even tap with no ad loaded requests one but still opens the article right away.
            if (activity.interstitialAd == null && activity.clickCount % 2 == 0) {
                activity.loadAd();
            }
            activity.startActivity(intent);
        }
    }
}
