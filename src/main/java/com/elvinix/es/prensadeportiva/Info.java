package com.elvinix.es.prensadeportiva;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Info screen opened from the home screen (section 11): the app's name and version.
 */
public class Info extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);

        ((TextView) findViewById(R.id.infoNombre)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.infoVersion)).setText(
                "Versi\u00f3n " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
    }
}
