// Stand-in for the Mobile Ads SDK's load error: a code and a message.
package aderror;

public class AdLoadFailure {
    public final int code;
    public final String message;

    public AdLoadFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
