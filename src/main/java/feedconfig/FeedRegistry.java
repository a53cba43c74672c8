package feedconfig;

import catalog.SectionCatalog;

import catalog.SectionConfig;

/**
 * The feed settings of a feed kind; the kind is the section number, so this reads the section
 * catalog.
 */
public final class FeedRegistry {

    private FeedRegistry() {
    }

    public static SectionConfig findConfig(int kind) {
        return SectionCatalog.find(kind);
    }
}
