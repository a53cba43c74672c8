package adcallbacks;

import app.portada.NoticiasAdapter;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A delivered native ad joins the adapter's ads, stops being pending and the list redraws.
 */
public final class NativeAdReceiver implements NativeAd.OnNativeAdLoadedListener {
    public final NoticiasAdapter adapter;

    public NativeAdReceiver(NoticiasAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        adapter.nativeAds.add(ad);
        adapter.adRequestCount--;
        adapter.notifyDataSetChanged();
    }
}
