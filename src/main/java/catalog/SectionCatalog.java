/*
 * Builds a fixed table of news-section settings once, when the class loads, and hands out entries
 * by section number. The table has 13 slots. Slots 1 to 3, 5 to 9 and 12 hold entries, while 0, 4,
 * 10 and 11 stay null, so find returns null for those just as it does for negative or too-large
 * numbers. Entries are shared and their fields can be changed, so a change made through one lookup
 * is seen by every later lookup. The tests rely on this to point sections at a local server.
 */
package catalog;

import app.portada.NavItem;

import com.elvinix.es.prensadeportiva.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The news sections of the home screen, by section number. Sections 4 (covers), 10 (results)
 * and 11 (info) have screens of their own and no entry here.
 */
public final class SectionCatalog {

    /**
     * A size of 13 makes 12 the highest valid section number.
     */
    private static final SectionConfig[] SECTIONS = new SectionConfig[13];

    static {
        // Only sections 1 and 3 carry an extra source; every other section gets an empty list. An
        // empty fallback string means there is no fallback.
        SECTIONS[1] = new SectionConfig(R.drawable.logo_seccion_1,
                "https://www.sport.es/es/rss/last-news/news.xml", 20, "",
                new ArrayList<>(Collections.singletonList(new NavItem(10,
                        "https://www.elperiodico.com/es/rss/deportes/rss.xml", "(EL PERIODICO) "))));
        SECTIONS[2] = new SectionConfig(R.drawable.logo_seccion_2,
                "https://e00-xlk-ue-marca.uecdn.es/rss/googlenews/futbol.xml", 25, "", new ArrayList<NavItem>());
        SECTIONS[3] = new SectionConfig(R.drawable.logo_seccion_3,
                "https://www.lasexta.com/rss/programas/el-chiringuito-de-jugones.xml", 15,
                "https://www.lasexta.com/programas/el-chiringuito-de-jugones/",
                new ArrayList<>(Arrays.asList(new NavItem(10,
                        "https://www.lasexta.com/rss/noticias/deportes.xml", "(LA SEXTA) "))));
        SECTIONS[5] = new SectionConfig(R.drawable.logo_seccion_5,
                "https://www.mundodeportivo.com/feed/rss/home", 20,
                "https://www.mundodeportivo.com/feed/rss/futbol/fc-barcelona", new ArrayList<NavItem>());
        SECTIONS[6] = new SectionConfig(R.drawable.logo_seccion_6,
                "https://feeds.as.com/mrss-s/pages/as/site/as.com/portada", 20, "", new ArrayList<NavItem>());
        SECTIONS[7] = new SectionConfig(R.drawable.logo_seccion_7,
                "https://www.estadiodeportivo.com/rss/", 20, "https://www.estadiodeportivo.com/",
                new ArrayList<NavItem>());
        SECTIONS[8] = new SectionConfig(R.drawable.logo_seccion_8,
                "https://www.elcorreo.com/rss/2.0/?section=deportes", 20, "", new ArrayList<NavItem>());
        SECTIONS[9] = new SectionConfig(R.drawable.logo_seccion_9,
                "https://www.eldesmarque.com/rss", 20, "https://www.eldesmarque.com/", new ArrayList<NavItem>());
        SECTIONS[12] = new SectionConfig(R.drawable.logo_seccion_12,
                "https://www.superdeporte.es/rss/section/portada", 20, "https://www.superdeporte.es/",
                new ArrayList<NavItem>());
    }

    private SectionCatalog() {
    }

    /** The entry of news section id, the same object on every call, or null for no news section. */
    public static SectionConfig find(int id) {
        // For example, find(4) and find(13) both return null: the first from an empty slot, the
        // second from the range check.
        return id >= 0 && id < SECTIONS.length ? SECTIONS[id] : null;
    }
}
