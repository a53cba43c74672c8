/*
 * Shows the news list for the section Principal last stored in selectedSection, with native and
 * interstitial ads gated by consent. onCreate inflates the layout and shows a reload dialog when
 * neither of the first two reported networks is connected. If an active connection exists, it
 * looks the section up in SectionCatalog, sets its logo and starts a NewsFetchTask for its feed
 * URL. setupList then binds a NoticiasAdapter over newsItems. Consent is refreshed on the consent
 * runtime's executor, and if the stored state already allows ad requests, startAds initializes the
 * Mobile Ads SDK once and requests an interstitial.
 */
package com.elvinix.es.prensadeportiva;

import ads.AdRequestOptions;

import com.google.android.gms.ads.AdRequest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.portada.InterstitialLoadCallback;
import app.portada.NewsFetchTask;
import app.portada.NoticiasAdapter;

import callbacks.ConsentErrorCallback;

import catalog.SectionCatalog;
import catalog.SectionConfig;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import androidx.appcompat.app.AppCompatActivity;

import consent.ConsentRequestSettings;
import consent.ConsentRuntime;
import consent.ConsentState;
import consent.ConsentUpdateTask;

import dialogs.DismissClickListener;
import dialogs.ReloadClickListener;

import handlers.ConsentReadyHandler;

import interstitial.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import listeners.ItemClickListener;

import sections.SectionType;

public class Activity_Noticias extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to true by the first startAds call; setupList reads it so that an adapter created after
     * that point still gets ads enabled.
     */
    public final AtomicBoolean adsStarted = new AtomicBoolean(false);
    /**
     * The same list object is given to every adapter that setupList creates.
     */
    public ArrayList newsItems;
    /**
     * Stays empty when no active connection is found or the section is not in the catalog.
     */
    public String feedUrl;
    public InterstitialAd interstitialAd;
    public ConsentState consentInformation;

    public NoticiasAdapter adapter;
    public Intent pendingIntent;
    public static boolean adsMuted;
    public int clickCount;
    public boolean resumedOnce;

    public Activity_Noticias(){
        this.newsItems = new ArrayList();
        this.feedUrl = "";
        this.clickCount = 0;
        this.resumedOnce = false;
    }

    /**
     * Any Throwable from setAppMuted is logged and swallowed, so this call can never stop ad setup.
     */
    public static void muteAds() {
        try {
            MobileAds.setAppMuted(true);
        } catch (Throwable ignored) {
            Log.w("AdsMute", "Legacy mute API unavailable: " + ignored.getClass().getSimpleName());
        }
    }

    /**
     * On API 30 and above this asks the insets controller to show the system bars. Below that it
     * sets only the layout-stable flag, which replaces any other system UI visibility flags on the
     * decor view.
     */
    public final void hideSystemUi() {
        final View decorView = getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.show(WindowInsets.Type.systemBars());
            }
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Destroys and clears the previous adapter's native ads before creating a new adapter, so the
     * ads tied to the old list are released. Ads are enabled before the adapter is attached to the
     * ListView.
     */
    public final void setupList() {
        if (adapter != null) {
            Iterator<NativeAd> nativeAdIterator = adapter.nativeAds.iterator();
            while (nativeAdIterator.hasNext()) {
                nativeAdIterator.next().destroy();
            }
            adapter.nativeAds.clear();
        }

        ListView listView = (ListView) findViewById(R.id.noticiasListView);
        adapter = new NoticiasAdapter(this, newsItems);
        if (adsStarted.get()) {
            adapter.enableAds();
        }
        listView.setAdapter(adapter);
        // itemClickEnabled is a final field set to true, so the item click listener is always
        // installed.
        if (itemClickEnabled) {
            listView.setOnItemClickListener(new ItemClickListener(1, this));
        }
    }

    public final void startAds() {
        // getAndSet returns the old value, so only the first call gets past this point and every
        // later call returns at once.
        if (adsStarted.getAndSet(true)) {
            return;
        }
        // Muting is applied both before and after initialize.
        muteAds();
        MobileAds.initialize(this);
        muteAds();
        // When no adapter exists yet, setupList enables ads itself later through adsStarted.
        if (adapter != null) {
            adapter.enableAds();
        }
        loadAd();
    }


    /**
     * Requests one interstitial; the load result goes to an InterstitialLoadCallback that is given
     * this activity.
     */
    public final void loadAd() {
        muteAds();
        AdRequestOptions adOptions;
        adOptions = new AdRequestOptions(3);
        InterstitialAdLoader.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest(adOptions),
                new InterstitialLoadCallback(this, 0)
        );

    }

    public final boolean itemClickEnabled = true;

    @Override
    public void onClick(View v) {
        // baunav1 closes the screen. Any other registered view, here baunav2, closes it and
        // restarts it with the same intent, which reloads the news.
        if (v.getId() == R.id.baunav1) {
            finish();
        } else {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView; here the request also comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.noticias_portada);
        } catch (Exception e) {
            // If inflating the layout fails, the activity finishes and starts again with the same
            // intent.
            finish();
            startActivity(getIntent());
        }

        ImageView button1 = (ImageView) findViewById(R.id.baunav1);
        button1.setOnClickListener(this);
        ImageView button2 = (ImageView) findViewById(R.id.baunav2);
        button2.setOnClickListener(this);

        // Get ConnectivityManager and the network objects to check the network status
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        // The loop checks at most the first two entries, and one CONNECTED entry is enough.
        // Example: states [DISCONNECTED, CONNECTED] leave alert false, while an empty array, or a
        // connection on only the third network, leaves it true.
        boolean alert = true;

        // Check network status: any of the first two networks connected is enough
        for (int i = 0; i < 2 && i < netInfo.length; i++) {
            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                alert = false;
            }
        }

        // If the network is not available, an Alert will appear
        if (alert) {
            // "Recargar" is the negative button and "Cancelar" is the positive one; the reload
            // listener is given this activity.
            AlertDialog.Builder salir = new AlertDialog.Builder(com.elvinix.es.prensadeportiva.Activity_Noticias.this)
                    .setTitle("Uups! ")
                    .setMessage("En esto momentos la conexii\u00f3n a internet no es estable desea volver a cargar?")
                    .setNegativeButton("Recargar",
                            new ReloadClickListener(3, this))
                    .setPositiveButton("Cancelar",
                            new DismissClickListener(1));
            salir.show();
        }
        RelativeLayout layoutTeams = (RelativeLayout) findViewById(R.id.adMobViewNoticias);
        // The ad container in this layout is hidden, and nothing in this class shows it again.
        layoutTeams.setVisibility(View.GONE);
        // Get the logo next to the title
        ImageView i = (ImageView) findViewById(R.id.imagenTitulo);

        // The network is checked again, and if it is available, the section logo and news are loaded

        ConnectivityManager connManager1 = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A second check, using the active network, decides whether news is fetched; without an
        // active network the list is still set up, but empty.
        NetworkInfo mWifi = connManager1.getActiveNetworkInfo();

        // Checking connectivity status
        if (mWifi == null || !mWifi.isConnected()) {

        } else {
            // selectedSection holds the value Principal stored with SectionType.fromIndex, and
            // toIndex turns it back into the id that SectionCatalog.find expects. A null result
            // leaves feedUrl empty and the logo unchanged.
            int sectionId = SectionType.toIndex(Principal.selectedSection);
            SectionConfig section = SectionCatalog.find(sectionId);
            if (section != null) {
                feedUrl = section.feedUrl;
                i.setImageResource(section.logo);
                new NewsFetchTask(this, getBaseContext(), feedUrl, SectionType.fromIndex(sectionId)).execute();
            }
        }
        // Runs whether or not a fetch was started.
        setupList();

        // solicitamos la información de consentimiento

        ConsentRequestSettings requestSettings = new ConsentRequestSettings(8);
        // The state is marked as requested under its own lock before the ConsentUpdateTask is
        // queued on the runtime's executor. The result goes to a ConsentReadyHandler that holds
        // this activity, or to the ConsentErrorCallback.
        ConsentState consentState = ConsentRuntime.from(this).stateProvider.obtain();
        consentInformation = consentState;
        ConsentReadyHandler readyHandler = new ConsentReadyHandler(this);
        ConsentErrorCallback errorCallback = new ConsentErrorCallback();
        synchronized (consentState.lock) {
            consentState.requested = true;
        }
        ConsentRuntime runtime = consentState.runtime;
        ConsentUpdateTask consentUpdate = new ConsentUpdateTask(runtime, this, requestSettings, readyHandler, errorCallback);
        runtime.executor.execute(consentUpdate);

        // Reads the consent state as stored at this moment, which may be before the queued update
        // has finished; ads start here only if that state already allows requests.
        if (consentInformation.canRequestAds()) {
            startAds();

        }

    }

    @Override
    public final void onDestroy() {
        // Native ads are destroyed and the adapter is dropped before super.onDestroy.
        if (adapter != null) {
            Iterator<NativeAd> nativeAdIterator = adapter.nativeAds.iterator();
            while (nativeAdIterator.hasNext()) {
                nativeAdIterator.next().destroy();
            }
            adapter.nativeAds.clear();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // hideSystemUi runs on every resume while resumedOnce is false.
        if (!resumedOnce) {
            hideSystemUi();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back button closes the activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
