package com.elvinix.es.prensadeportiva;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
* Esta clase es la que hace la llamada a los parseos según
* Principal.selectedSection, devuelve un Array list tipo Noticias
*/

public class XMLParser {


    private URL url;
    Context contextor;

    public int saltador = 0;

    public XMLParser(int Periodico, String urlString, Context contexto) {

	contextor=contexto;
	try {

	    // A malformed address is only logged, leaving url null for parse.
	    url = new URL(urlString);

	} catch (MalformedURLException e) {

	    e.printStackTrace();

	}
    }

    public ArrayList<Noticias> parse() {
	
	
	ArrayList<Noticias> noticias = null;
	DocumentBuilderFactory contexto = null;
	noticias = new ArrayList<Noticias>();
	contexto = DocumentBuilderFactory.newInstance();
	// English locale so day and month names parse on any device; kk reads hours 1 to 24.
	SimpleDateFormat parserSDF = new SimpleDateFormat(
		"EEE, dd MMM yyyy kk:mm:ss Z", Locale.ENGLISH);
	
	// The parser follows Principal.selectedSection; the list returned is never null.
	MetodosParseo.tuttosport1(Principal.selectedSection, contexto, url, contextor, noticias, parserSDF);
	
	return noticias;

    }
}
