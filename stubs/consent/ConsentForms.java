// Stand-in for the consent SDK's form: no form is ever required, so it answers at once with no error.
package consent;

import android.app.Activity;

public final class ConsentForms {
    private ConsentForms() {
    }

    public static void loadAndShowIfRequired(Activity activity, FormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
