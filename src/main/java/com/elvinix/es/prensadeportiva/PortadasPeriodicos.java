/*
 * Shows six newspaper front-page tiles. A tap puts the paper's "periodico" key in an intent for
 * navegador_portadas and passes it to openSection. The Mobile Ads SDK is initialized at most once
 * per instance through adsStarted. onCreate requests both an interstitial and a banner, and
 * openSection offers the interstitial on every second tap, holding the target intent in
 * pendingIntent while the ad is shown. The system bars are hidden in immersive mode on resume.
 */
package com.elvinix.es.prensadeportiva;

import ads.AdRequestOptions;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.portada.InterstitialLoadCallback;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import interstitial.InterstitialAdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class PortadasPeriodicos extends Activity implements View.OnClickListener {
    /**
     * Shared by onCreate and loadAd: whichever runs first initializes the SDK, and the other skips
     * that step.
     */
    public final AtomicBoolean adsStarted = new AtomicBoolean(false);
    public InterstitialAd interstitialAd;
    /**
     * Holds the destination while an interstitial is on screen; this class clears and launches it
     * only when showing the ad fails.
     */
    public Intent pendingIntent;
    /**
     * Counts the taps passed to openSection; even counts are the chances to show an ad.
     */
    public int clickCount = 0;
    public boolean resumedOnce = false;

    public static void muteAds() {
        try {
            MobileAds.setAppMuted(true);
        } catch (Throwable ignored) {
            Log.w("PortadasAdsMute", "Legacy mute API unavailable: " + ignored.getClass().getSimpleName());
        }
    }

    /**
     * On API 30 and above the bars are hidden through the insets controller. Older versions use
     * the immersive sticky full-screen flags, so bars swiped into view hide again.
     */
    public final void hideSystemUi() {
        final View decorView = getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
            }
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Initializes the SDK first if onCreate has not, then requests a new interstitial handled by
     * an InterstitialLoadCallback that is given this activity.
     */
    public final void loadAd() {
        if (!adsStarted.getAndSet(true)) {
            muteAds();
            MobileAds.initialize(this);
            muteAds();
        }
        muteAds();
        AdRequestOptions adOptions;
        adOptions = new AdRequestOptions(3);
        InterstitialAdLoader.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest(adOptions),
                new InterstitialLoadCallback(this, 1)
        );
    }

    /**
     * Example: tap 1 is odd, so the intent starts at once. Tap 2 with an ad loaded stores the
     * intent and shows the ad. Tap 2 with no ad requests one and starts the intent at once. Tap 3
     * goes straight through again.
     */
    public final void openSection(Intent intent) {
        clickCount++;
        if (interstitialAd != null && clickCount % 2 == 0) {
            pendingIntent = intent;
            try {
                muteAds();
                interstitialAd.show(this);
            } catch (Throwable ignored) {
                // If showing fails, the ad is discarded, the stored intent is started at once so
                // the tap still navigates, and another interstitial is requested.
                Log.w("PortadasInterstitialShowError", "show failed: " + ignored.getClass().getSimpleName());
                interstitialAd = null;
                if (pendingIntent != null) {
                    Intent pending = pendingIntent;
                    pendingIntent = null;
                    startActivity(pending);
                }
                loadAd();
            }
        } else {
            // An odd tap with no ad requests nothing; the next even tap does.
            if (interstitialAd == null && clickCount % 2 == 0) {
                loadAd();
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch; a view id that is not listed leaves it unused.
        Intent intent = new Intent(this, navegador_portadas.class);
        switch (v.getId()) {
            case R.id.marca:
                intent.putExtra("periodico", "SMarcaI");
                openSection(intent);
                break;
            case R.id.mundo:
                intent.putExtra("periodico", "SMundoDeportivoI");
                openSection(intent);
                break;
            case R.id.asi:
                intent.putExtra("periodico", "SASI");
                openSection(intent);
                break;
            case R.id.sport:
                intent.putExtra("periodico", "sport");
                openSection(intent);
                break;
            case R.id.estadiodeportivo:
                intent.putExtra("periodico", "estadiodeportivo");
                openSection(intent);
                break;
            case R.id.superdeporte:
                intent.putExtra("periodico", "superdeporte");
                openSection(intent);
                break;

        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.portadas_principal);
        // Setting the flag here makes loadAd skip its own initialization step.
        if (!adsStarted.getAndSet(true)) {
            muteAds();
            MobileAds.initialize(this);
            muteAds();
        }
        loadAd();
        ImageView portada1 = (ImageView) findViewById(R.id.marca);
        portada1.setOnClickListener(this);
        ImageView portada2 = (ImageView) findViewById(R.id.mundo);
        portada2.setOnClickListener(this);
        ImageView portada3 = (ImageView) findViewById(R.id.asi);
        portada3.setOnClickListener(this);
        ImageView portada4 = (ImageView) findViewById(R.id.sport);
        portada4.setOnClickListener(this);
        ImageView portada5 = (ImageView) findViewById(R.id.estadiodeportivo);
        portada5.setOnClickListener(this);
        ImageView portada6 = (ImageView) findViewById(R.id.superdeporte);
        portada6.setOnClickListener(this);


        AdView adViewBanner = (AdView) findViewById(R.id.adView);
        AdRequestOptions adOptions;
        adOptions = new AdRequestOptions(3);
        adViewBanner.loadAd(new AdRequest(adOptions));
        RelativeLayout layoutTeams = (RelativeLayout) findViewById(R.id.adMobInfo);
        ViewGroup.LayoutParams params = layoutTeams.getLayoutParams();
        // Sizes the container to the standard banner height, in pixels for this device's density.
        params.height = AdSize.BANNER.getHeightInPixels(this);
        layoutTeams.setLayoutParams(params);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume while resumedOnce is false, so the bars are hidden again after
        // returning from another screen.
        if (!resumedOnce) {
            hideSystemUi();
        }
    }
}
