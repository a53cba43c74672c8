// Stand-in for an emoji font's metadata root: the buffer and where its table starts.
package emojimeta;

public class MetadataEntry {
    public Object buffer;
    public int start;
    public int offset;
    public int type;
}
