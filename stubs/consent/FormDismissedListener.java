// Stand-in for the consent SDK's listener for a closed consent form.
package consent;

public interface FormDismissedListener {
    void onConsentFormDismissed(FormErrorInfo error);
}
