package feedconfig;

import catalog.SectionCatalog;

import com.google.android.gms.internal.ads.qm;

/**
 * The feed settings of a feed kind; the kind is the section number, so this reads the section
 * catalog.
 */
public final class FeedRegistry {

    private FeedRegistry() {
    }

    public static qm findConfig(int kind) {
        return SectionCatalog.find(kind);
    }
}
