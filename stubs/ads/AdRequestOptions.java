// Stand-in for the Mobile Ads SDK's ad request builder.
package ads;

public class AdRequestOptions {
    public final int kind;

    public AdRequestOptions(int kind) {
        this.kind = kind;
    }
}
