/*
 * Turns a list of Noticias into list rows whose layout depends on the static
 * Principal.NumeroDePeriodico. Modes 7 and 8 use a results or blank row, chosen by the title
 * prefix. Modes 10 to 12 use item_horarios, and any other mode uses a news row with a relative
 * time and a remotely loaded image. Each row caches its views in a PlaceHolder built by generate,
 * which reads the same static value, so that value must not change between inflating a row and
 * binding it. Images go through one Volley queue shared by all instances.
 */
package com.elvinix.es.prensadeportiva;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Noticias_Adapter extends ArrayAdapter<Object> {

	/**
	 * getCount and getView read this list; super is given no items, so the ArrayAdapter's own
	 * storage stays empty.
	 */
	private ArrayList<Noticias> noticias;
	Context context;
	static RequestQueue NuevorequestQueue;
	 ImageLoader NuevaImagenLoader;

	public Noticias_Adapter(Context context, ArrayList<Noticias> noticias) {
		super(context, R.layout.item_noticias);

		this.context = context;
		this.noticias = noticias;
		// All adapters share one Volley queue; each builds an image loader over a BitmapCache
		// created with 10.
		if (NuevorequestQueue == null) {
			NuevorequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Each adapter gets its own loader and cache, so cached bitmaps are not shared between
		// adapters even though the queue is.
		NuevaImagenLoader = new ImageLoader(NuevorequestQueue, new BitmapCache(10));
	}

	@Override
	public int getCount() {
		return noticias.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlaceHolder placeholdernoticia;

		// A new row is inflated when there is none to reuse, and in mode 7 also when one is given,
		// because a reused row may hold the other of that mode's two layouts. All other modes
		// reuse the tagged holder.
		if (convertView == null) {
			if (Principal.NumeroDePeriodico == 7 || Principal.NumeroDePeriodico == 8) {

				// A title without a '-' at index 1 or later is not a "(ESP" row. Example:
				// " (ESP-..." gives saltador 5 and "(ESP".
				int saltador = noticias.get(position).getTitulo().indexOf("-", 0);
				// Mode 8 always takes the results layout; mode 7 takes it only for titles passing
				// the "(ESP" test and the blank layout otherwise.
				if ((saltador > 0 && noticias.get(position).getTitulo().substring(1, saltador).equals("(ESP"))
						|| (Principal.NumeroDePeriodico == 8)) {
					convertView = View.inflate(context, R.layout.item_resultados, null);

					placeholdernoticia = PlaceHolder.generate(convertView);
					convertView.setTag(placeholdernoticia);

				} else {
					convertView = View.inflate(context, R.layout.item_enblanco, null);
					placeholdernoticia = PlaceHolder.generate(convertView);
					convertView.setTag(placeholdernoticia);

				}

			} else if (Principal.NumeroDePeriodico == 10 || Principal.NumeroDePeriodico == 11
					|| Principal.NumeroDePeriodico == 12) {
				convertView = View.inflate(context, R.layout.item_horarios, null);
				placeholdernoticia = PlaceHolder.generate(convertView);
				convertView.setTag(placeholdernoticia);

			} else {
				convertView = View.inflate(context, R.layout.item_noticias, null);
				placeholdernoticia = PlaceHolder.generate(convertView);
				convertView.setTag(placeholdernoticia);
			}

		} else if (Principal.NumeroDePeriodico == 7) {

			int saltador = noticias.get(position).getTitulo().indexOf("-", 0);
			if ((saltador > 0 && noticias.get(position).getTitulo().substring(1, saltador).equals("(ESP"))) {
				convertView = View.inflate(context, R.layout.item_resultados, null);

				placeholdernoticia = PlaceHolder.generate(convertView);
				convertView.setTag(placeholdernoticia);

			} else {
				convertView = View.inflate(context, R.layout.item_enblanco, null);
				placeholdernoticia = PlaceHolder.generate(convertView);
				convertView.setTag(placeholdernoticia);

			}
		}

		else {
			placeholdernoticia = (PlaceHolder) convertView.getTag();
		}

		if (Principal.NumeroDePeriodico == 7 || Principal.NumeroDePeriodico == 8) {

			
			int saltador = noticias.get(position).getTitulo().indexOf("-", 0);
			// A mode 7 row that fails the test is returned as inflated, with nothing bound.
			if ((saltador > 0 && noticias.get(position).getTitulo().substring(1, saltador).equals("(ESP"))|| Principal.NumeroDePeriodico == 8) {

				
				placeholdernoticia.title.setText(noticias.get(position).getTitulo());
				Date Fechanoticia = new Date();
			
				try {
					
					System.out.println("--->>caca0");
					Calendar cal1 = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal1.setTime(Fechanoticia);
					cal2.setTime(noticias.get(position).getFecha());
					// The first call's result is dropped; the shown text measures from the item's
					// date to now. A null fecha makes setTime throw, and the catch shows "Hoy"
					// instead.
					cantidadTotalHoras(cal1, cal2);
					placeholdernoticia.time.setText("" + cantidadTotalHoras(cal2, cal1));
				}

				catch (Exception e) {
					System.out.println("--->>caca1");
					placeholdernoticia.time.setText("Hoy");

				}
				System.out.println("--->>caca2");
				// In these modes content and casa are the same view (see generate), so the casa
				// value set two lines below replaces this summary.
				placeholdernoticia.content.setText(noticias.get(position).getResumen());
				placeholdernoticia.estado.setText(noticias.get(position).getEstado());
				placeholdernoticia.casa.setText(noticias.get(position).getCasa());
				placeholdernoticia.marcador.setText(noticias.get(position).getMarcador());
				placeholdernoticia.visitante.setText(noticias.get(position).getVisitante());

				convertView.setVisibility(View.VISIBLE);

			}

		}

		else if (Principal.NumeroDePeriodico == 10 || Principal.NumeroDePeriodico == 11 || Principal.NumeroDePeriodico == 12){
			System.out.println("--->>caca3");
			// No time or image is set here; content receives the casa value.
			placeholdernoticia.title.setText(noticias.get(position).getTitulo());
			placeholdernoticia.content.setText(noticias.get(position).getCasa());
			placeholdernoticia.marcador.setText(noticias.get(position).getMarcador());
			placeholdernoticia.visitante.setText(noticias.get(position).getVisitante());
			System.out.println("hola5");
			  
		} 
		
		else {
			// Default mode: title, relative time, summary and the remote image.
			placeholdernoticia.title.setText(noticias.get(position).getTitulo());
			Date Fechanoticia = new Date();
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(Fechanoticia);
		
			
			try {
				cal2.setTime(noticias.get(position).getFecha());
				cantidadTotalHoras(cal1, cal2);
				placeholdernoticia.time.setText("" + cantidadTotalHoras(cal2, cal1));
			}

			catch (Exception | Error e) {

				System.out.println("------->>>Excepton-->"+e);
				placeholdernoticia.time.setText("Hoy");

			}

			placeholdernoticia.content.setText(noticias.get(position).getResumen());
			
			
			
			try{
			// portada shows while loading and on failure; a thrown error is only logged so the row
			// is still returned. A recycled row drops the request of its earlier item.
			if (placeholdernoticia.imagenPedida != null) {
				placeholdernoticia.imagenPedida.cancelRequest();
			}
			placeholdernoticia.imagenPedida = NuevaImagenLoader.get(noticias.get(position).getImagen(), ImageLoader.getImageListener(placeholdernoticia.NuevaPicture, R.drawable.portada,
					R.drawable.portada));
			}
			catch (Exception | Error e) {
				System.out.println("------->>>"+e);
			}

		}
		return convertView;

	}

	/**
	 * Holds one row's views, stored as the row's tag so a reused row skips the lookups;
	 * imagenPedida keeps that row's pending image request.
	 */
	private static class PlaceHolder {
		public TextView title;
		public TextView content;
		public TextView visitante;
		public TextView marcador;
		public TextView time;
		public TextView casa;
		public TextView estado;
		public ImageView NuevaPicture;
		public ImageLoader.ImageContainer imagenPedida;

		/**
		 * Title, time, content and picture are looked up in every mode; the other four are looked
		 * up only in modes 7, 8 and 10 to 12. The default binding never touches those four, so
		 * they stay null there.
		 */
		public static PlaceHolder generate(View convertView) {
			PlaceHolder place = new PlaceHolder();

			place.title = (TextView) convertView.findViewById(R.id.noticias_textview_title);
			place.time = (TextView) convertView.findViewById(R.id.noticias_textview_time);
			place.content = (TextView) convertView.findViewById(R.id.noticias_textview_content);
			if (Principal.NumeroDePeriodico == 7 || Principal.NumeroDePeriodico == 8
					|| Principal.NumeroDePeriodico == 10 || Principal.NumeroDePeriodico == 11
					|| Principal.NumeroDePeriodico == 12 ) {

				place.estado = (TextView) convertView.findViewById(R.id.noticias_textview_estado);
				// This is the same id as content, so both fields refer to one TextView and the
				// later setText wins.
				place.casa = (TextView) convertView.findViewById(R.id.noticias_textview_content);
				place.visitante = (TextView) convertView.findViewById(R.id.noticias_textview_content2);
				place.marcador = (TextView) convertView.findViewById(R.id.noticias_textview_resultado);

			}

			place.NuevaPicture = (ImageView) convertView.findViewById(R.id.noticias_imageView);
			
			return place;
		}
	}
	/**
	 * Gives the time from inicio to fin as text. For 2.5 hours, 9000 s becomes 150 whole minutes
	 * and then 2.5, and longValue truncates it to "Hace 2 horas". For 45 minutes the result is
	 * 0.75, which gives "Hace unos mintuos". Under 60 seconds in either direction, the whole
	 * minutes truncate to 0, which gives "Hoy". A larger negative span is below 1 and also gives
	 * "Hace unos mintuos".
	 */
	public static String cantidadTotalHoras(Calendar inicio, Calendar fin) {
		Double diferencia = 0.0;
		try {
		Long soseconds = (fin.getTimeInMillis() - inicio.getTimeInMillis()) / 1000;
		// minutos enteros, luego horas con decimales
		diferencia = (double) (soseconds / 60 / 60d);
		} catch (Exception | Error e) {
		}
		String resultado = diferencia == 0.0 ? "Hoy" : diferencia<1 ? "Hace unos mintuos" : "";
		resultado =  diferencia>=1 ? "Hace "+Long.toString(diferencia.longValue())+" horas" : resultado;
		return resultado;
	}
}
