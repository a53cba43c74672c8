/*
 * Downloads an XML news feed chosen by a numeric source code (medio), parses it with DOM and
 * appends one Noticias per item element to the caller's list. The feed is probed over plain http
 * and falls back to https, and a few codes fall back to fixed feed addresses. For codes 1, 2 and 6
 * the loop switches part-way to a fixed second feed and continues with medio set to -1, which
 * changes the parsing rules, drops titles already in the list and caps the item count. Each item's
 * children are dispatched by tag name and medio into title, summary, link, date, image and match
 * fields. The list is then sorted newest first for some codes, and any failure is rethrown
 * unchecked.
 */
package com.elvinix.es.prensadeportiva;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no fields: all parsing state lives in locals of tuttosport1 and in the list passed in.
 */
public class MetodosParseo {

    /**
     * medio selects the parsing rules and is reassigned to -1 after a reload. getUrl supplies only
     * host and path. arriNoticias is appended to and, for some codes, sorted in place. d parses
     * pubDate and dc:modified text for every code except 5.
     */
    public static void tuttosport1(int medio, DocumentBuilderFactory dbf, URL getUrl, Context context,
                                   ArrayList<Noticias> arriNoticias, DateFormat d) {

        try {
            // One builder is reused for every download and parse in this call, including the
            // reload inside the loop.
            DocumentBuilder db = dbf.newDocumentBuilder();
            URL url;
            Log.i("COMIENZO_METODOPARSEO ", "========> COMIENZO_METODOPARSEO");

            // Only host and path are kept, so protocol, port and query string are dropped; host
            // a.b with path /rss gives a.b/rss.
            String host = getUrl.getHost() + getUrl.getPath();
            System.out.println("host+past----->" + host);

            // Se prueba primero con http; si no se puede descargar, se usa https
            URL urulin;
            // The probe downloads and parses the whole document over http just to test it; if that
            // fails, prot becomes https for every later address built with prot.
            String prot = "http://";
            try {
                urulin = new URL("http://" + host);
                try {
                    db.parse(urulin.openConnection().getInputStream());
                } catch (Exception ss) {
                    prot = "https://";
                }
            } catch (Exception u) {
                // If even the http URL cannot be built, the original URL is used and https is
                // assumed.
                urulin = getUrl;
                prot = "https://";
            }

            // Rebuilt from urulin, so in the usual case host2 equals host and any query string of
            // getUrl is still absent.
            String host2 = urulin.getHost() + urulin.getPath();
            url = new URL(prot + host2);
            // Code 222 ignores getUrl and uses a fixed feed, keeping the protocol chosen by the
            // probe.
            if (medio == 222) {
                url = new URL(prot.concat("www.elcorreo.com/rss/2.0/?section=deportes"));
            }

            System.out.println("http+host+past----->" + prot + "==>" + host);

            // This is a second trial download. On failure only codes 5 and 222 get a replacement
            // address; other codes keep url, and a failure at the real parse below reaches the
            // outer catch.
            try {
                db.parse(url.openConnection().getInputStream());
                Log.i("TEST ", "========> AQUI 1");
            } catch (Exception ror) {
                System.out.println("==> error al descargar xml");

                if (medio == 5) {
                    url = new URL(prot.concat("www.mundodeportivo.com/feed/rss/futbol/fc-barcelona"));
                }
                if (medio == 222) {
                    url = new URL(prot.concat("www.elcorreo.com/rss/2.0/?section=deportes"));
                }
            }

            // The document actually used is parsed here, after the one or two trial downloads
            // above.
            Element raiz = db.parse(url.openConnection().getInputStream()).getDocumentElement();
            // getElementsByTagName searches all descendants in document order and matches the full
            // prefixed name, so media:thumbnail and enclosure lists span every item, not just one.
            NodeList itemLista = raiz.getElementsByTagName("item");
            NodeList mediaLista = raiz.getElementsByTagName("media:thumbnail");
            NodeList mediaLista2 = raiz.getElementsByTagName("enclosure");
            String periodico = "";
            // Fallback date used when an item has no parseable date or when a title sets it.
            Date ahora = new Date();
            // Set when a match title contains "Live!" and cleared after each use, so it never
            // leaks into the next item.
            Boolean enjuego = false;
            Boolean recargar = false;
            // Counts image-like elements seen across all items and indexes mediaLista and
            // mediaLista2, so the n-th such element met takes the n-th enclosure or thumbnail in
            // the document.
            int nMediaLista = 0;
            // Also counts image-like elements. Items stop being read once it passes 20, and codes
            // 5, 3 and 222 switch to a placeholder image after 10 or 8.
            int nMediaImagenUrlLista = 0;
            // Index of the last item that took a media:content image; it starts at 777, a value
            // the image branch below checks for.
            int nImagenUrl = 777;
            // posición de " ] " en la última descripción leída; también se usa en content:encoded
            int posemenole = 0;
            // url con la que se recargan las noticias al pasar cierto número de elementos
            if (medio == 1) {
                // For code 1 this is the reload address. periodico is set only here and is later
                // prefixed to summaries parsed under medio -1.
                url = new URL(prot.concat("www.elperiodico.com/es/rss/deportes/rss.xml"));
                periodico = "(EL PERIODICO) ";
            } else if (medio == 2) {
                url = new URL("https://e00-xlk-ue-marca.uecdn.es/rss/googlenews/futbol.xml");
            } else if (medio == 6) {
                url = new URL(prot.concat("feeds.as.com/mrss-s/pages/as/site/as.com/portada"));
            }

            Log.i("TEST ", "========> AQUI 2");
            // itemLista and i can both be replaced inside the loop, so the bound is re-read each
            // pass.
            for (int i = 0; i < itemLista.getLength(); i++) {
                // The reload fires when i reaches 11 for codes 1 and 2, or 7 for code 6, before
                // that item is parsed; since medio then becomes -1, at most one reload happens per
                // call.
                if (medio == 1 && i > 10) {
                    recargar = true;
                } else if (medio == 2 && i > 10) {
                    recargar = true;
                } else if (medio == 6 && i > 6) {
                    recargar = true;
                }
                Log.i("TEST ", "========> AQUI 3");
                if (recargar) {
                    recargar = false;

                    Log.i("222 ", "222222--->>>:" + "-1" + url);
                    // The reload feed replaces itemLista. If it has no items the loop ends,
                    // keeping the items parsed before the reload, and medio is set to -1 so the
                    // final sort still runs.
                    Element raiz2 = db.parse(url.openConnection().getInputStream()).getDocumentElement();
                    itemLista = raiz2.getElementsByTagName("item");
                    if (itemLista.getLength() == 0) {
                        medio = -1;
                        i = 0;
                        break;
                    } else {
                        // Media lists are replaced for the new feed while nMediaLista keeps its
                        // running count.
                        mediaLista = raiz2.getElementsByTagName("media:thumbnail");
                        mediaLista2 = raiz2.getElementsByTagName("enclosure");
                    }

                    // Resetting i to 0 makes this same pass parse item 0 of the new feed, and the
                    // loop's increment then continues from 1.
                    medio = -1;
                    i = 0;
                }
                // After a reload, items 0 to 10 are read and the loop stops when i reaches 11, so
                // the second feed adds at most 11 items.
                if (medio == -1 && i > 10) {
                    Log.i("222 ", "BREAk 111--->>>:" + url + i);
                    break;
                }

                Noticias noticiaActual = new Noticias();
                String valorNodo = " ";
                Node node = itemLista.item(i);
                NodeList hijos = node.getChildNodes();
                // Checked before the item is parsed, so the item whose images pushed the count
                // over 20 is still added.
                if (nMediaImagenUrlLista > 20) {
                    break;
                }


                Log.i("TEST ", "========> AQUI 4");
                // Only direct children are visited, in document order, so a later child can
                // overwrite a field set by an earlier one; text and whitespace nodes match no
                // branch.
                for (int j1 = 0; j1 < hijos.getLength(); j1++) {
                    Node nodo3 = hijos.item(j1);


                    String name = nodo3.getNodeName();


                    // Any exception while reading the title, such as a missing child or a bad
                    // substring index, leaves the fixed title set in the catch below.
                    if (name.equalsIgnoreCase("title") || name.equalsIgnoreCase("news:news")) {
                        try {
                            if (medio == 10 || medio == 11 || medio == 12) {
                                // título con formato de partido: casa, visitante y marcador
                                valorNodo = nodo3.getFirstChild().getNodeValue();

                                // indexOf(0) looks for the character with code 0. On ordinary text
                                // it returns -1, so pas1 is 0 and pas2 is 1, and the home team
                                // runs from the start of the title to the first " - ".
                                int posinicial = valorNodo.indexOf(0);
                                int pas1 = 1 + posinicial;
                                int pas2 = 2 + posinicial;

                                int finali = 0;
                                int posCasa = 0;
                                int posVisitante = 0;
                                int primerCaracter = 0;
                                int segundoCaracter = 0;
                                String titulo = "Inicio... ";
                                String marcador;


                                noticiaActual.setCasa((valorNodo.substring(pas1, valorNodo.indexOf(" - ", pas2)).replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&", "")
                                        .replaceAll("grave;", "")
                                        .replaceAll("quot;", "")
                                        .replaceAll("VIDEO.", ".").
                                                replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", "")).toUpperCase());
                                // Without "r)" the layout is "Home - Away h:a". For "Alpha - Beta
                                // 2:1", posCasa is 7 and posVisitante is 12, so the away team is "
                                // BETA" with a leading space.
                                if (valorNodo.indexOf("r)") == -1) {
                                    posCasa = valorNodo.indexOf(" - ") + 2;
                                    posVisitante = valorNodo.indexOf(":") - 2;

                                } else {
                                    finali = valorNodo.indexOf(" - ");
                                    posCasa = finali + 2;
                                    posVisitante = valorNodo.indexOf("(", finali + 3);
                                }
                                noticiaActual.setVisitante(valorNodo.substring(posCasa, posVisitante).replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&", "")
                                        .replaceAll("grave;", "")
                                        .replaceAll("quot;", "")
                                        .replaceAll("VIDEO.", ".").
                                                replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", "").toUpperCase());

                                // For "Alpha - Beta 2:1" the score spans indexes 13 to 16, giving
                                // "2:1" and title "FINAL"; "-:-" gives "Inicio... ", and "Live!"
                                // anywhere in the title overrides either with "En juego... ".
                                if (valorNodo.indexOf("r)") == -1) {
                                    primerCaracter = valorNodo.indexOf(":") - 1;
                                    segundoCaracter = valorNodo.indexOf(":") + 2;
                                    if(valorNodo.contains("Live!")){
                                        enjuego = true;
                                    }
                                    marcador = (valorNodo.substring(primerCaracter, segundoCaracter).replaceAll("\\<.*?>", "")
                                            .replaceAll("\n", "")
                                            .replaceAll("&", "")
                                            .replaceAll("grave;", "")
                                            .replaceAll("quot;", "")
                                            .replaceAll("VIDEO.", ".").
                                                    replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", "").toUpperCase());
                                    if(marcador.equals("-:-")){
                                        titulo = "Inicio... ";
                                    }else{
                                        titulo = "FINAL";
                                    }

                                    if(enjuego) titulo = "En juego... ";
                                    enjuego = false;
                                } else {
                                    // With "r)", the status text starts five characters past "("
                                    // and ends at the first ")" at least nine past it. For "A - B
                                    // (abcd Text r)" this gives " TEXT R", away team " B " and
                                    // score "-:-".
                                    primerCaracter = valorNodo.indexOf("(") + 5;
                                    segundoCaracter = valorNodo.indexOf(")", valorNodo.indexOf("(") + 9);

                                    titulo = (valorNodo.substring(primerCaracter, segundoCaracter).replaceAll("</strong>", "").replaceAll("<strong>", "").replaceAll("\\<.*?>", "")
                                            .replaceAll("\n", "")
                                            .replaceAll("&amp;", "")
                                            .replaceAll("&#160;", "")
                                            .replaceAll("&quot;", "")
                                            .replaceAll("  ", "").replaceAll("\\<.*?>", "")
                                            .replaceAll("\n", "")
                                            .replaceAll("&", "")
                                            .replaceAll("grave;", "")
                                            .replaceAll("quot;", "")
                                            .replaceAll("VIDEO.", ".").
                                                    replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", "").toUpperCase());
                                    marcador = "-:-";


                                }
                                // Match titles set neither image nor date here; those come only
                                // from other children.
                                noticiaActual.setTitulo(titulo);
                                noticiaActual.setMarcador(marcador);
                            } else {
                                // Code 5 uses the text of all descendants, while other codes take
                                // only the first child node's value.
                                if (medio == 5) {
                                    noticiaActual.setTitulo(nodo3.getTextContent().replaceAll("</strong>", "").replaceAll("<strong>", "").replaceAll("\\<.*?>", "")
                                            .replaceAll("\n", "")
                                            .replaceAll("&amp;", "")
                                            .replaceAll("&#160;", "")
                                            .replaceAll("&quot;", "")
                                            .replaceAll("  ", ""));
                                } else {
                                    // The first pattern replaces a backslash and the shortest run
                                    // up to the next "n" with a space, so a literal backslash-n
                                    // becomes a space; "|" becomes ". ", and "X | Y" ends as "X .
                                    // Y" after double spaces are removed.
                                    noticiaActual.setTitulo(nodo3.getFirstChild().getNodeValue()
                                            .replaceAll("\\\\.*?n", " ")
                                            .replaceAll("\\|", ". ")
                                            .replaceAll("</strong>", "").replaceAll("<strong>", "").replaceAll("\\<.*?>", "")
                                            .replaceAll("\n", "")
                                            .replaceAll("&amp;", "")
                                            .replaceAll("&#160;", "")
                                            .replaceAll("&#39;", "")
                                            .replaceAll("&quot;", "")
                                            .replaceAll("  ", ""));
                                }
                                // The placeholder image and current date are overwritten if an
                                // image or date element follows the title in the item, but a date
                                // that came before the title is replaced by now.
                                noticiaActual.setImagen(i + "No_Url.jpg");
                                noticiaActual.setFecha(ahora);
                            }
                        } catch (Exception g) {
                            noticiaActual.setTitulo("Prensa Deportiva");
                        }

                        Log.i("TEST ", "========> AQUI 5");
                    } else if (name.equalsIgnoreCase("content:encoded") && medio == 9) {
                        String resumen = nodo3.getFirstChild().getNodeValue();
                        String cortarResumenLondres = "";
                        resumen = resumen.substring(posemenole + 1) ;
                        // Html.fromHtml turns remaining entities into text after the first round
                        // of tag stripping; the replacements after it remove tags that entities
                        // produced.
                        cortarResumenLondres = (Html.fromHtml((resumen).replaceAll("</strong>", "").replaceAll("<strong>", "").replaceAll("\\<.*?>", "")
                                .replaceAll("\n", "")
                                .replaceAll("&amp;", "")
                                .replaceAll("&#160;", "")).toString() ).replaceAll("\\<strong\\>", " ").replaceAll("\\</strong\\>", " ").replaceAll("\\<em\\>", " ").replaceAll("\\</em\\>", " ").replaceAll("p>", " ");

                        String resumenLondres = "";
                        try {
                            // Summaries are cut to at most 500 characters before the read-more
                            // suffix is appended.
                            resumenLondres = cortarResumenLondres.substring(0, Math.min(500, cortarResumenLondres.length())) + "... Seguir leyendo.";
                        } catch (Exception s) {
                        }
                        noticiaActual.setResumen(resumenLondres);
                    }
                    else if (name.equalsIgnoreCase("description") || name.equalsIgnoreCase("media:description")) {

                        try {
                            // The image address runs from just after the first src=" to the next
                            // quote followed by ">"; for <img src="p.jpg"> this is p.jpg. A
                            // description without that shape throws and gets the placeholder in
                            // the catch.
                            if (medio == -1) {
                                valorNodo = nodo3.getFirstChild().getNodeValue();

                                int posinicial = nodo3.getFirstChild().getNodeValue().indexOf("src=\"");
                                noticiaActual.setImagen(valorNodo.substring(posinicial + 5, valorNodo.indexOf("\">", posinicial)));
                            }
                            if (medio == 4) {
                                valorNodo = nodo3.getFirstChild().getNodeValue();

                                // The 8-character marker 0" src=" is skipped to reach the address,
                                // which ends at " alt; <img width="100" src="p.jpg" alt=""> gives
                                // p.jpg.
                                int posImagen = nodo3.getFirstChild().getNodeValue().indexOf("0\" src=\"");
                                noticiaActual.setImagen(valorNodo.substring(posImagen + 8, valorNodo.indexOf("\" alt", posImagen)));
                            }
                            // For code 9 the description replaces any title set by an earlier
                            // title child.
                            if (medio == 9) {
                                noticiaActual.setTitulo(nodo3.getTextContent().replaceAll("</strong>", "").replaceAll("<strong>", "").replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&amp;", "")
                                        .replaceAll("&#160;", "")
                                        .replaceAll("&quot;", "")
                                        .replaceAll("  ", ""));
                            }
                        } catch (Exception j) {
                            // Any failure while reading an image or title from the description
                            // gives an index-based placeholder image instead.
                            noticiaActual.setImagen(i + "no_urlEndescripcion.jpg");
                            Log.i("ERROR_IMAGEN ", "caca" + medio);
                        }

                        Log.i("TEST ", "========> AQUI 6");
                        try {
                            if (medio == 111) {
                                Log.i("Elmira ", "--->>>>" + nodo3.getTextContent());
                                noticiaActual.setResumen(Html.fromHtml((nodo3.getTextContent().replaceAll("</strong>", "").replaceAll("<strong>", "").replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&amp;", "")
                                        .replaceAll("&#160;", ""))).toString());
                            }
                            if (medio == 1) {
                                // Tags are stripped by regex and the text is cut to 180
                                // characters. This branch applies only to items read before the
                                // reload, since medio is -1 afterwards.
                                String valorNodo2 = nodo3.getTextContent().toString().replaceAll("<[^>]*>","").trim();
                                Log.i("description ", "description ========>" + valorNodo2);

                                noticiaActual.setResumen("(SPORT) "+valorNodo2.substring(0, Math.min(180, valorNodo2.length())) + "... Seguir leyendo.");
                            }
                            if (medio == 2 || medio == -1 || medio == 3 || medio == 4) {
                                // If " ] " is absent, posemenole is -1 and the whole text is kept;
                                // for "Tag ] Body" it is 3 and the summary starts at "] Body".
                                posemenole = nodo3.getFirstChild().getNodeValue().indexOf(" ] ");

                                String resumen = nodo3.getFirstChild().getNodeValue();
                                String cortarResumen = (Html.fromHtml((resumen.substring(posemenole + 1)).replaceAll("</strong>", "").replaceAll("<strong>", "").replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&amp;", "")
                                        .replaceAll("&#160;", "")).toString() ).replaceAll("\\<strong\\>", " ").replaceAll("\\</strong\\>", " ").replaceAll("\\<em\\>", " ").replaceAll("\\</em\\>", " ");
                                // Code 3 truncates to 450 characters, while codes 2 and 4 keep the
                                // full text. Under -1 the periodico prefix is added, which is
                                // empty unless the call started with code 1.
                                if (medio == 3) {
                                    noticiaActual.setResumen(cortarResumen.substring(0, Math.min(450, cortarResumen.length())) + "... Seguir leyendo.");
                                } else if (medio != -1) {
                                    noticiaActual.setResumen(cortarResumen);
                                } else {
                                    noticiaActual.setResumen(periodico + cortarResumen);
                                }
                            }
                            if (medio == 5 || medio == 6|| medio == 222) {

                                valorNodo = nodo3.getFirstChild().getNodeValue();

                                // Tags are stripped before Html.fromHtml, so tags written as
                                // entities become real text only afterwards and are removed by the
                                // replacements after toString.
                                noticiaActual.setResumen(Html.fromHtml(valorNodo.replaceAll("\\<.*?>", "")
                                        .replaceAll("<strong>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&amp;", "")
                                        .replaceAll("&#160;", "")).toString().replaceAll("<b>", "").replaceAll("</b>", "").replaceAll("</strong>", "").replaceAll("nbsp;", ""));
                            }

                            // Expects "(Comp) Home vs Away: score - status". For "(Liga) Alpha vs
                            // Beta: 2-1 - Final" the title is "(Liga)", home " ALPHA", away "
                            // BETA", score "2-1" and status "Final".
                            if (medio == 7 || medio == 8) {

                                int posInic1 = 0;
                                int posInic2 = 0;
                                int posFin2 = 0;

                                valorNodo = nodo3.getFirstChild().getNodeValue();
                                String tituloss = valorNodo.substring(0, valorNodo.indexOf(") ") + 1).replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&", "")
                                        .replaceAll("grave;", "")
                                        .replaceAll("quot;", "")
                                        .replaceAll("VIDEO.", ".").replaceAll("EL VIDEO.", ".").replaceAll("&amp;", "").replaceAll("&#160;", "");

                                noticiaActual.setTitulo(tituloss);


                                posInic1 = valorNodo.indexOf(") ");


                                String casa = (valorNodo.substring(posInic1 + 1, valorNodo.indexOf(" vs ", posInic1 + 2)).replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&", "")
                                        .replaceAll("grave;", "")
                                        .replaceAll("quot;", "")
                                        .replaceAll("VIDEO.", ".").replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", ""));
                                noticiaActual.setCasa(casa.toUpperCase());

                                posInic2 = valorNodo.indexOf(" vs ");
                                String visitante = valorNodo.substring(posInic2 + 3, valorNodo.indexOf(": ", posInic2 + 4)).replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&", "")
                                        .replaceAll("grave;", "")
                                        .replaceAll("quot;", "")
                                        .replaceAll("VIDEO.", ".").replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", "");

                                noticiaActual.setVisitante(visitante.toUpperCase());

                                posInic1 = valorNodo.indexOf(": ");
                                String marcador = valorNodo.substring(posInic1 + 2, valorNodo.indexOf(" - ", posInic1 + 2)).replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&", "")
                                        .replaceAll("grave;", "")
                                        .replaceAll("quot;", "")
                                        .replaceAll("VIDEO.", ".").replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", "");

                                noticiaActual.setMarcador(marcador);
                                // The status starts after the first " - " in the whole text, so it
                                // depends on no earlier " - " appearing in the team names.
                                posFin2 = valorNodo.indexOf(" - ");
                                String estado = valorNodo.substring(posFin2 + 3).replaceAll("\\<.*?>", "")
                                        .replaceAll("\n", "")
                                        .replaceAll("&", "")
                                        .replaceAll("grave;", "")
                                        .replaceAll("quot;", "")
                                        .replaceAll("VIDEO.", ".").replaceAll("&amp;", "").replaceAll("EL VIDEO.", ".").replaceAll("&#160;", "");

                                noticiaActual.setEstado(estado);

                            }

                        } catch (Exception j) {
                            // Any failure clears summary and status for the item, including a
                            // summary set earlier in this same block.
                            noticiaActual.setResumen("");
                            noticiaActual.setEstado("");
                        }
                    } else if (name.equalsIgnoreCase("link")) {
                        try {
                            noticiaActual.setEnlace(nodo3.getFirstChild().getNodeValue());
                        } catch (Exception g) {
                            noticiaActual.setEnlace("");
                        }

                    } else if ((name.equalsIgnoreCase("pubDate") || (name.equalsIgnoreCase("dc:modified")))) {

                        Log.i("=====DDDDD ", " =>" + nodo3.getTextContent());
                        String fecha = "";
                        try {
                            // Code 5 dates are parsed with a fixed pattern that has no zone, so
                            // the device's default time zone applies; other codes use the format
                            // passed in, and any failure falls back to now.
                            if (medio == 5) {
                                noticiaActual.setFecha(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(nodo3.getTextContent()));
                            } else {

                                fecha = "" + nodo3.getFirstChild().getNodeValue();

                                noticiaActual.setFecha(d.parse(fecha));
                            }


                        } catch (Exception j) {
                            Log.i("=====DDDDD ", " =>" + j);
                            noticiaActual.setFecha(ahora);
                        }
                    } else if ((name.equalsIgnoreCase("media:content"))) {

                        // For code 1 only items 0 to 4 take a media:content image, and the last
                        // such element in the item wins.
                        if (medio == 1 && i < 5) noticiaActual.setImagen(nodo3.getAttributes().getNamedItem("url").getTextContent());

                        if (medio == 6 || medio == 111) {

                            // For codes 6 and 111 only the first media:content element of each
                            // item is used, because nImagenUrl is set to the item index after the
                            // first one.
                            if (nImagenUrl != i) {
                                noticiaActual.setImagen(nodo3.getAttributes().getNamedItem("url").getTextContent());
                                nImagenUrl = i;
                            }
                        }
                        if (medio == -1) {
                            // After a reload, images are taken only if an earlier item in this
                            // call already took a media:content image, so nImagenUrl no longer
                            // holds its starting value.
                            if (nImagenUrl != 777 && nImagenUrl != i) {
                                noticiaActual.setImagen(nodo3.getAttributes().getNamedItem("url").getTextContent());
                                nImagenUrl = i;
                            }
                        }

                    } else if ((name.equalsIgnoreCase("enclosure") || name.equalsIgnoreCase("media:thumbnail") || name.equalsIgnoreCase("imagen") || name.equalsIgnoreCase("media:content"))) {


                        try {
                             // The count rises before any image is read, so the limits of 10 and 8
                             // below and the limit of 20 at the top of the loop count every such
                             // element, failed ones included.
                             nMediaImagenUrlLista++;
                            if (medio == 5 || medio == 3) {
                                // The image comes from the global enclosure list by running
                                // position, not from the current element.
                                noticiaActual.setImagen(((Element) mediaLista2.item(nMediaLista)).getAttribute("url"));
                                if(nMediaImagenUrlLista>10){
                                    noticiaActual.setImagen("aqui_ya_sin_imagen");
                                }
                            }
                            if (medio == 222) {
                                noticiaActual.setImagen(nodo3.getFirstChild().getNodeValue());
                                if(nMediaImagenUrlLista>8){
                                    noticiaActual.setImagen("aqui_ya_sin_imagen");
                                }
                            }
                            if (medio == 2) {
                                noticiaActual.setImagen(((Element) mediaLista.item(nMediaLista)).getAttribute("url"));

                            }

                        } catch (Exception t) {
                            // Any failure, such as an index past the end of the media list, gives
                            // an index-based placeholder image.
                            noticiaActual.setImagen(i + "No_Imagen.jpg");
                        }
                        // Incremented even after a failure, keeping the index in step with the
                        // number of elements seen.
                        nMediaLista++;

                    }
                }

                // tras recargar no se añaden noticias con un título ya existente
                boolean repetida = false;
                // The check covers the whole list, including entries that were already there when
                // the call started.
                if (medio == -1) {
                    for (Noticias noticia : arriNoticias) {
                        if (noticia.getTitulo().equals(noticiaActual.getTitulo())) {
                            repetida = true;
                            break;
                        }
                    }
                }

                // Items whose link contains "/en/" are not added.
                if (!repetida && noticiaActual.getEnlace().indexOf("/en/") <= -1) {
                    arriNoticias.add(noticiaActual);
                    Log.i("Parsheada ", "noticia:" + i);
                }
            }

            // Sorts the whole list, including entries added before this call, by date in
            // descending order; negating compareTo puts the newer of two dates first.
            if (medio == 2 || medio == 111) {
                Collections.sort(arriNoticias, new Comparator<Noticias>() {
                    @Override
                    public int compare(final Noticias p1, final Noticias p2) {
                        return (p1.getFecha().compareTo(p2.getFecha()) * -1);
                    }
                });
            }
            // After a reload the list is always sorted newest first, so codes 1, 2 and 6 that
            // reached their threshold end sorted as well.
            if (medio == -1) {

                Collections.sort(arriNoticias, new Comparator<Noticias>() {
                    @Override
                    public int compare(final Noticias p1, final Noticias p2) {
                        return (p1.getFecha().compareTo(p2.getFecha()) * -1);
                    }
                });

            }

        } catch (Exception e) {
            // Every checked failure, whether download, parse, URL or date, is rethrown unchecked
            // with the original as its cause.
            throw new RuntimeException(e);
        }
    }

}
