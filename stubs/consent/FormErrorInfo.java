// Stand-in for the consent SDK's form error.
package consent;

public class FormErrorInfo {
    public final int errorCode;
    public final String message;

    public FormErrorInfo(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
