/*
 * Shows a portrait screen without a title bar, with a grid of result images. Tapping one opens
 * Navegador_resultados and passes a page address in the "parametro" extra. onCreate registers this
 * activity as the one click listener for nine image views, and onClick picks the address by view
 * id. Any view wired here without a matching case is ignored by the default branch. A banner ad is
 * loaded, and the layout with id resultados is sized to the banner's height.
 */
package com.elvinix.es.prensadeportiva;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import ads.AdRequestOptions;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class Resultados extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // One intent serves every tap. Each matched case only adds the "parametro" extra and
        // starts the activity, so the target receives exactly one address string.
        Intent intent = new Intent(Resultados.this, Navegador_resultados.class);
        switch (v.getId()) {
            case R.id.imageView38:      // futbol
                intent.putExtra("parametro", "https://www.laliga.com/laliga-santander/resultados");
                startActivity(intent);
                break;
            case R.id.resultadoschampion:      // champions
                intent.putExtra("parametro", "https://es.uefa.com/uefachampionsleague/fixtures-results/");
                startActivity(intent);
                break;
            case R.id.resultadoseuropa:      // futbol
                intent.putExtra("parametro", "https://es.uefa.com/uefaeuropaleague/fixtures-results/");
                startActivity(intent);
                break;
            case R.id.imageView57:      // futbol
                intent.putExtra("parametro", "https://www.eurosport.es/futbol/score-center.shtml");
                startActivity(intent);
                break;

            case R.id.imageView33:      // baloncesto
                intent.putExtra("parametro", "https://www.eurosport.es/baloncesto/score-center.shtml");
                startActivity(intent);
                break;
            case R.id.imageView59:      // tennis
                intent.putExtra("parametro", "https://www.rafanadalpartidoapartido.com/resultados-tenis/");
                startActivity(intent);
                break;
            case R.id.imageView2:      // Formula 1
                intent.putExtra("parametro", "https://formula1.lne.es/clasificacion-f1/");
                startActivity(intent);
                break;

            case R.id.resultadosmoto:      // Motogp
                intent.putExtra("parametro", "https://www.motogp.com/es/gp-results/2022/INA/MotoGP/RAC/Classification");
                startActivity(intent);
                break;
            case R.id.imageView564:      // todos
                intent.putExtra("parametro", "https://www.eurosport.es/score-center.shtml");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.resultados);
        // Which address a view opens depends only on its id in onClick; these variable names play
        // no part.
        ImageView fut, tenis, coche, moto, todos, beis, baloncesto, champion, europa;
        fut = (ImageView) findViewById(R.id.imageView38);
        fut.setOnClickListener(this);
        champion = (ImageView) findViewById(R.id.resultadoschampion);
        champion.setOnClickListener(this);
        europa = (ImageView) findViewById(R.id.resultadoseuropa);
        europa.setOnClickListener(this);

        baloncesto = (ImageView) findViewById(R.id.imageView57);
        baloncesto.setOnClickListener(this);
        beis = (ImageView) findViewById(R.id.imageView33);
        beis.setOnClickListener(this);
        tenis = (ImageView) findViewById(R.id.imageView59);
        tenis.setOnClickListener(this);
        coche = (ImageView) findViewById(R.id.imageView2);
        coche.setOnClickListener(this);
        moto = (ImageView) findViewById(R.id.resultadosmoto);
        moto.setOnClickListener(this);
        todos = (ImageView) findViewById(R.id.imageView564);
        todos.setOnClickListener(this);


        AdView mAdView;
        // The ad view comes from the same layout, so R.layout.resultados must contain a view with
        // id adView, or findViewById returns null and loadAd fails.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequestOptions adOptions = new AdRequestOptions(3);
        mAdView.loadAd(new AdRequest(adOptions));

        // Sets this layout to the standard banner height in pixels for the current screen density.
        // For example, the banner's 50 dp height becomes 100 px at density 2.0.
        RelativeLayout layout = findViewById(R.id.resultados);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        AdSize adSize = AdSize.BANNER;
        params.height = adSize.getHeightInPixels(Resultados.this);
        layout.setLayoutParams(params);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
    }
}
