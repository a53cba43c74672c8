package app.portada;

import aderror.AdLoadFailure;

import com.google.android.gms.ads.AdListener;

/**
 * A failed native ad request is no longer pending, so an empty slot may ask again later.
 */
public final class NativeAdFailureListener extends AdListener {
    public final NoticiasAdapter adapter;

    public NativeAdFailureListener(NoticiasAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(AdLoadFailure error) {
        adapter.adRequestCount--;
    }
}
