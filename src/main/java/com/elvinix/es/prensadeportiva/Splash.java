package com.elvinix.es.prensadeportiva;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/** Clase que muestra el splashscreen*/
public class Splash extends AppCompatActivity{

	/**
	 * acción que se realiza al rear la la activity, solo quita la barra y
	 * muestra el splashscreen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		lanzarthread();

	}

	


	/** Este metodo se encarga de abrir el thread y llamar a la activity principal */

	private void lanzarthread() {
		Thread splash = new Thread() {
			@Override
			public void run() {

				// The finally block opens Principal after 600 ms even if the sleep is interrupted.
				try {
					sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					Intent inicio = new Intent(Splash.this, Principal.class);
					startActivity(inicio);
				}
			}
		};
		splash.start();

	}

	/**
	 * este apartado es para que cuando pasemos el splashscreen la acción sea
	 * terminal para que al darle al boton "atrás" no nos vuelva a salir la
	 * pantalla de splashscreen otra vez
	 */

	protected void onPause() {
		super.onPause();
		finish();

	}

}
