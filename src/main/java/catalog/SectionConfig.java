package catalog;

import app.portada.NavItem;

import java.util.List;

/**
 * A news section: its logo, feed address, item limit, fallback address ("" for none) and extra
 * sources. The fields are not final so the address can be pointed elsewhere.
 */
public class SectionConfig {
    public int logo;
    public String feedUrl;
    public int itemLimit;
    public String fallbackUrl;
    public List<NavItem> extraSources;

    public SectionConfig(int logo, String feedUrl, int itemLimit, String fallbackUrl, List<NavItem> extraSources) {
        this.logo = logo;
        this.feedUrl = feedUrl;
        this.itemLimit = itemLimit;
        this.fallbackUrl = fallbackUrl;
        this.extraSources = extraSources;
    }
}
