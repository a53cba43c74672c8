// Stand-in for the consent SDK's listener for an updated consent information.
package consent;

public interface ConsentUpdateListener {
    void onConsentInfoUpdateSuccess();
}
