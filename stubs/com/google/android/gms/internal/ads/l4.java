// Stand-in for the image loader's disk cache: Volley's DiskBasedCache in the context's cache dir.
package com.google.android.gms.internal.ads;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

import support.Provider;

public class l4 extends DiskBasedCache {
    public l4(Provider source) {
        super(new File(source.context.getCacheDir(), "volley"));
    }
}
