/*
 * Home screen of section icons. Each tap maps the icon's view id to a section number, stores
 * SectionType.fromIndex of it in the static selectedSection that Activity_Noticias reads, and
 * opens Resultados for 10, PortadasPeriodicos for 4, Info for 11 and Activity_Noticias for the
 * rest. On destroy the app's cache directory is deleted recursively.
 */
package com.elvinix.es.prensadeportiva;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import sections.SectionType;

public class Principal extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity and is read by the next screen; it is set on every
     * mapped tap, including taps that open screens other than the news list.
     */
    public static int selectedSection;

    /**
     * Depth-first: children are deleted before their directory, and the first failure returns
     * false at once, leaving the remaining entries in place. Example: for dir holding a.txt and
     * sub/b.txt, b.txt goes before sub, and both files and sub go before dir itself; sibling order
     * follows File.list. The result is that of deleting the argument itself.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int c = 0; c < children.length; c++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[c]))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    @Override
    public void onClick(View v) {

        int imageId = v.getId();
        int section;

        // Section numbers do not follow the id names; for example logo8 maps to 12 and magazine to
        // 8. Any other id returns without changing selectedSection.
        switch (imageId) {
            // Map the pressed icon to its section
            case R.id.logo1:
                section = 1;
                break;
            case R.id.logo17:
                section = 5;
                break;
            case R.id.logo15:
                section = 3;
                break;
            case R.id.logo8:
                section = 12;
                break;
            case R.id.logo2:
                section = 2;
                break;
            case R.id.logo5:
                section = 6;
                break;
            case R.id.logo56:
                section = 7;
                break;
            case R.id.magazine:
                section = 8;
                break;
            case R.id.logo11:
                section = 4;
                break;
            case R.id.logo39:
                section = 9;
                break;
            case R.id.puntuaciones:
                section = 10;
                break;
            case R.id.audio:
                section = 11;
                break;
            default:
                return;
        }

        selectedSection = SectionType.fromIndex(section);
        Intent i;
        // Only sections 10, 4 and 11 get their own screens; every other section, including 12,
        // goes to the news list.
        if (section == 10) {
            i = new Intent(com.elvinix.es.prensadeportiva.Principal.this, Resultados.class);
        } else if (section == 4) {
            i = new Intent(com.elvinix.es.prensadeportiva.Principal.this, PortadasPeriodicos.class);
        } else if (section == 11) {
            i = new Intent(com.elvinix.es.prensadeportiva.Principal.this, Info.class);
        } else {
            i = new Intent(com.elvinix.es.prensadeportiva.Principal.this, Activity_Noticias.class);
        }
        startActivity(i);
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // If inflating the layout throws, the activity finishes and relaunches itself with the
        // same intent, and this instance goes no further.
        try {
            setContentView(R.layout.main);
        } catch (Exception e) {
            finish();
            startActivity(getIntent());
            return;
        }

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        RelativeLayout logoLayout = (RelativeLayout) findViewById(R.id.relative);

        // Each id handled in onClick gets this activity as its listener here. Go by the ids, not
        // the local names: magazine holds logo8 and revista holds magazine.
        ImageView logo1 = (ImageView) findViewById(R.id.logo1);
        logo1.setOnClickListener(this);
        ImageView logo17 = (ImageView) findViewById(R.id.logo17);
        logo17.setOnClickListener(this);
        ImageView logo15 = (ImageView) findViewById(R.id.logo15);
        logo15.setOnClickListener(this);
        ImageView magazine = (ImageView) findViewById(R.id.logo8);
        magazine.setOnClickListener(this);
        ImageView logo2 = (ImageView) findViewById(R.id.logo2);
        logo2.setOnClickListener(this);
        ImageView logo5 = (ImageView) findViewById(R.id.logo5);
        logo5.setOnClickListener(this);
        ImageView divers = (ImageView) findViewById(R.id.logo39);
        divers.setOnClickListener(this);
        ImageView puntuaciones = (ImageView) findViewById(R.id.puntuaciones);
        puntuaciones.setOnClickListener(this);
        ImageView logo56 = (ImageView) findViewById(R.id.logo56);
        logo56.setOnClickListener(this);
        ImageView revista = (ImageView) findViewById(R.id.magazine);
        revista.setOnClickListener(this);
        ImageView addMob = (ImageView) findViewById(R.id.logo11);
        addMob.setOnClickListener(this);
        ImageView audio = (ImageView) findViewById(R.id.audio);
        audio.setOnClickListener(this);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Eliminar caché
        try {
            // Runs after super.onDestroy. The cache directory itself is passed, so it is removed
            // along with its contents; exceptions and the boolean result are ignored.
            File dir = getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception ignored) {
        }

    }
}
