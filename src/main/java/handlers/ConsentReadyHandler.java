package handlers;

import app.portada.ConsentHelper;

import com.elvinix.es.prensadeportiva.Activity_Noticias;

import consent.ConsentForms;
import consent.ConsentUpdateListener;

/**
 * Once consent information is updated, shows the consent form if one is required and hands the
 * outcome to ConsentHelper.
 */
public final class ConsentReadyHandler implements ConsentUpdateListener {
    public final Activity_Noticias activity;

    public ConsentReadyHandler(Activity_Noticias activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ConsentForms.loadAndShowIfRequired(activity,
                error -> new ConsentHelper(activity).onConsentFormDismissed(error));
    }
}
