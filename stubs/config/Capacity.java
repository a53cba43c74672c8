// Stand-in for the image loader's network settings: the size of its byte buffer pool.
package config;

public class Capacity {
    public final int size;

    public Capacity(int size) {
        this.size = size;
    }
}
