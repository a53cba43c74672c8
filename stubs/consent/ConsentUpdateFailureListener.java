// Stand-in for the consent SDK's listener for a failed consent information update.
package consent;

public interface ConsentUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormErrorInfo error);
}
