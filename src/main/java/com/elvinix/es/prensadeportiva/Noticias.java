/*
 * Serializable holder for one feed item: strings for titulo, visitante, marcador, imagen, resumen,
 * enlace, casa and an estado value, plus a fecha Date. Each setter stores its argument as given
 * and each getter returns the stored value, with no checks, so any field may be null until it is
 * set.
 */
package com.elvinix.es.prensadeportiva;

import java.io.Serializable;
import java.util.Date;

public class Noticias implements Serializable {

	private  String titulo;
	private  String visitante;
	private  String marcador;
	private  String imagen;
	private  String resumen;
	private  String enlace;
	private  String contenido;
	private  String casa;
	private  Date fecha;

	
	public void setCasa(String casa){
		this.casa=casa;
	}
	
	public void setVisitante(String visitante){
		this.visitante=visitante;
	}
	
	public void setMarcador(String marcador){
		this.marcador=marcador;
	}
	
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}
	
	/**
	 * The estado value is stored in the contenido field, which has no other accessor; getEstado
	 * returns it.
	 */
	public void setEstado(String estado) {
		this.contenido = estado;
	}

	public void setResumen(String resumen) {
		this.resumen = resumen;
	}
	
	/**
	 * Prints the value to standard output before storing it.
	 */
	public void setImagen(String imagen) {
		System.out.println("attribute--->"+imagen);
		this.imagen = imagen;
	}
	
	public void setFecha(Date fecha) {
		
		this.fecha = fecha;
		
	}
	public String getTitulo() {
		return titulo;
	}
	
	public String getVisitante() {
		return visitante;
	}
	
	public String getMarcador() {
		return marcador;
	}
	

	public String getCasa() {
		return casa;
	}
	
	
	public String getEstado() {
		return contenido;
	}

	public String getResumen() {
		return resumen;
	}

	public String getEnlace() {
		return enlace;
	}

	public String getImagen() {
		return imagen;
	}
	
	public Date getFecha() {

		return fecha;
	}
	
}
