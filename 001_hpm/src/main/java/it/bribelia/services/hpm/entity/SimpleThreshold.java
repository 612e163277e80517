/*
 * Mutable bean implementing Threshold: a name plus four Float levels, each set on its own through
 * its setter.
 */
package it.bribelia.services.hpm.entity;

public class SimpleThreshold implements Threshold{
    private String  name ;
	/**
	 * Boxed Floats stay null until set, so a level that is never given reads back as null rather
	 * than zero.
	 */
	private Float   criticitaOrdinaria;
	private Float   criticitaModerata;
	private Float   criticitaElevata;
	private Float   criticitaEstrema;

	/**
	 * Leaves every field null, the name included; callers fill it through the setters.
	 */
	public SimpleThreshold() {}
	
	/**
	 * Only the name is set; all four levels remain null.
	 */
	public SimpleThreshold(String name) {
		this.name=name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public Float getCriticitaOrdinaria() {
		return criticitaOrdinaria;
	}
	
	public void setCriticitaOrdinaria(Float criticitaOrdinaria) {
		this.criticitaOrdinaria = criticitaOrdinaria;
	}

	public Float getCriticitaModerata() {
		return criticitaModerata;
	}
	
	public void setCriticitaModerata(Float criticitaModerata) {
		this.criticitaModerata = criticitaModerata;
	}
	
	public Float getCriticitaElevata() {
		return criticitaElevata;
	}
	
	public void setCriticitaElevata(Float criticitaElevata) {
		this.criticitaElevata = criticitaElevata;
	}
	
	public Float getCriticitaEstrema() {
		return criticitaEstrema;
	}
	
	public void setCriticitaEstrema(Float criticitaEstrema) {
		this.criticitaEstrema = criticitaEstrema;
	}

}
