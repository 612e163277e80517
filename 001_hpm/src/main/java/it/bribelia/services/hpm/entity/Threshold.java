/*
 * Read-only view of a named threshold with four Float levels.
 */
package it.bribelia.services.hpm.entity;

public interface Threshold {
	
    public String   getName ();
	public Float    getCriticitaOrdinaria();
	public Float    getCriticitaModerata();
	public Float    getCriticitaElevata();
	public Float    getCriticitaEstrema();

}
