/*
 * Robolectric tests for the app's entry screens: the splash hands over to Principal, and each icon
 * on Principal opens its section screen and records the section number. Info shows the app name
 * and version, and destroying Principal clears its cache directory. Each test builds its own
 * activity; the clicks also write the static Principal.selectedSection.
 */
package com.elvinix.es.prensadeportiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashOpensPrincipal() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper each round, so a
        // delayed or background start of Principal is still picked up.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(Principal.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void iconsOpenTheirSections() {
        Principal home = Robolectric.buildActivity(Principal.class).setup().get();
        // The array order is the section order: ids[i] is section i+1, e.g. R.id.logo11 at index 3
        // is section 4, which opens PortadasPeriodicos.
        int[] ids = {R.id.logo1, R.id.logo2, R.id.logo15, R.id.logo11, R.id.logo17, R.id.logo5,
                R.id.logo56, R.id.magazine, R.id.logo39, R.id.puntuaciones, R.id.audio, R.id.logo8};
        for (int i = 0; i < ids.length; i++) {
            int section = i + 1;
            home.findViewById(ids[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // Sections 4, 10 and 11 have their own screens; every other section opens the news
            // list.
            Class<?> expected = section == 4 ? PortadasPeriodicos.class
                    : section == 10 ? Resultados.class
                    : section == 11 ? Info.class : Activity_Noticias.class;
            assertEquals("section " + section, expected.getName(), next.getComponent().getClassName());
            // Each click must also store its number in Principal.selectedSection.
            assertEquals(section, Principal.selectedSection);
        }
    }

    @Test
    public void infoShowsNameAndVersion() {
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        assertEquals("Prensa Deportiva", ((TextView) info.findViewById(R.id.infoNombre)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.infoVersion)).getText().toString()
                .contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void leavingHomeEmptiesTheCache() throws Exception {
        ActivityController<Principal> controller = Robolectric.buildActivity(Principal.class).setup();
        // A file inside a subfolder checks that clearing reaches nested entries, not just
        // top-level files.
        File nested = new File(controller.get().getCacheDir(), "img/a.jpg");
        nested.getParentFile().mkdirs();
        assertTrue(nested.createNewFile());
        controller.destroy();
        assertFalse(nested.exists());
    }
}
