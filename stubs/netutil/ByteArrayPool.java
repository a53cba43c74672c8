// Stand-in for a byte buffer pool: hands on to Volley's.
package netutil;

public class ByteArrayPool extends com.android.volley.toolbox.ByteArrayPool {

    public ByteArrayPool(int sizeLimit) {
        super(sizeLimit);
    }
}
