package com.google.android.gms.internal.ads;

import aderror.AdLoadFailure;

import app.portada.NoticiasAdapter;

import com.google.android.gms.ads.AdListener;

/**
 * A failed native ad request is no longer pending, so an empty slot may ask again later.
 */
public final class Fm extends AdListener {
    public final NoticiasAdapter adapter;

    public Fm(NoticiasAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(AdLoadFailure error) {
        adapter.adRequestCount--;
    }
}
