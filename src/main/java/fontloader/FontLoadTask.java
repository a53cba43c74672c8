/*
 * Callable whose work is chosen by a mode set when it is built. The first constructor takes its
 * mode from launchOpts: modes 0 and 1 run FontLoader.loadFont with the key, context, query and
 * attempt value. Mode 1 turns any Throwable into FontResult(-3), while mode 0 lets it reach the
 * caller. The second constructor sets mode 2, which reuses the same Object fields for an
 * AdLoaderClient, an Sd and a Bundle and passes them to requestAd.
 */
package fontloader;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.Sd;

import java.util.concurrent.Callable;

import shared.AdLoaderClient;
import shared.FontQuery;

public final class FontLoadTask implements Callable {
    public final int mode;
    /**
     * Typed Object because their meaning depends on mode; call casts them back, so a mode that
     * does not match the constructor used throws ClassCastException.
     */
    public final Object input;
    public final Object context;
    public final int attempt;
    public final Object options;

    public FontLoadTask(String inputValue, Context contextValue, FontQuery optionsValue, int attemptValue, int launchOpts) {
        mode = launchOpts;
        input = inputValue;
        context = contextValue;
        options = optionsValue;
        attempt = attemptValue;
    }

    public FontLoadTask(AdLoaderClient ctx, Sd certificate, int cacheMaxAge, Bundle root) {
        mode = 2;
        input = ctx;
        context = certificate;
        attempt = cacheMaxAge;
        options = root;
    }

    @Override
    public final Object call() {
        FontResult fontResult;
        switch (mode) {
            case 0:
                return FontLoader.loadFont((String) input, (Context) context, (FontQuery) options, attempt);
            case 1:
                try {
                    fontResult = FontLoader.loadFont((String) input, (Context) context, (FontQuery) options, attempt);
                } catch (Throwable th) {
                    fontResult = new FontResult(-3);
                }
                return fontResult;
            default:
                return ((AdLoaderClient) input).requestAd(((AdLoaderClient) input).appContext, ((Sd) context).h, ((Sd) context).i, ((Sd) context).j, ((Sd) context).k, attempt, ((Sd) context).m, (Bundle) options, (Sd) context);
        }
    }
}
