// Stand-in for a pooled byte output stream: hands on to Volley's.
package com.google.android.gms.internal.ads;

import com.android.volley.toolbox.PoolingByteArrayOutputStream;

import netutil.ByteArrayPool;

public class o4 extends PoolingByteArrayOutputStream {

    public o4(ByteArrayPool pool, int size) {
        super(pool, size);
    }
}
