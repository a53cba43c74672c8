/*
 * Writes the error code and message of a failed consent update to the log under the ConsentError
 * tag; nothing else reacts here.
 */
package callbacks;

import android.util.Log;

import consent.ConsentUpdateFailureListener;
import consent.FormErrorInfo;

/**
 * Logs a failed consent information update.
 */
public final class ConsentErrorCallback implements ConsentUpdateFailureListener {
    @Override
    public void onConsentInfoUpdateFailure(FormErrorInfo error) {
        Log.w("ConsentError", error.errorCode + ": " + error.message);
    }
}
