/*
 * Runs when a consent form closes: any form error is logged as its code and message, and ads are
 * started on the activity only if its consent information reports that ads can be requested.
 */
package app.portada;

import android.util.Log;

import com.elvinix.es.prensadeportiva.Activity_Noticias;

import consent.FormErrorInfo;

public final class ConsentHelper {
        public final Activity_Noticias activity;

        public ConsentHelper(Activity_Noticias activity) {
            this.activity = activity;
        }

        public final void onConsentFormDismissed(FormErrorInfo formError) {

            // The error is only logged, so the ad check below still runs after a failed form.
            if (formError != null) {
                String str = formError.errorCode + ": " + formError.message;
                Log.w("???>>>", str);
            }

            // Consent has been gathered.
            if (activity.consentInformation.canRequestAds()) {
                Log.w("???>>>", "Consent has been gathered.");
                activity.startAds();
            }
        }
    }
