/*
 * Runs the Resultados grid and the Navegador_resultados page under Robolectric in one test. It
 * checks the banner slot's height and that two tiles start Navegador_resultados with their page
 * address in the "parametro" extra. It then checks that the page loads that address with default
 * caching, and that a load error raises an "Oops! " dialog whose negative button reloads the
 * WebView.
 */
package com.elvinix.es.prensadeportiva;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultadosTest {

    @Test
    public void tilesOpenTheirPagesAndALoadErrorOffersReload() {
        Resultados grid = Robolectric.buildActivity(Resultados.class).setup().get();
        // The expected height is 50 dp in pixels, truncated by the int cast. For example, density
        // 1.5 gives 75.
        int banner = (int) (50 * grid.getResources().getDisplayMetrics().density);
        assertEquals(banner, grid.findViewById(R.id.resultados).getLayoutParams().height);

        grid.findViewById(R.id.imageView38).performClick();
        // getNextStartedActivity removes the intent it returns, so reading it after each click
        // pairs each tile with its own intent.
        Intent first = shadowOf(grid).getNextStartedActivity();
        grid.findViewById(R.id.imageView59).performClick();
        Intent second = shadowOf(grid).getNextStartedActivity();
        assertEquals(Navegador_resultados.class.getName(), first.getComponent().getClassName());
        assertEquals("https://www.laliga.com/laliga-santander/resultados", first.getStringExtra("parametro"));
        assertEquals("https://www.rafanadalpartidoapartido.com/resultados-tenis/", second.getStringExtra("parametro"));

        // Built from the second tile's intent, so the page receives the tennis address through its
        // extra.
        Navegador_resultados page = Robolectric.buildActivity(Navegador_resultados.class, second).setup().get();
        WebView web = page.webView;
        assertEquals("https://www.rafanadalpartidoapartido.com/resultados-tenis/", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());

        // Calls the page's own WebViewClient directly to stand in for a failed load, through the
        // four-argument overload.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://x/");
        AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops! ", shadowOf(oops).getTitle().toString());
        oops.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work queued on the main looper before the reload count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
