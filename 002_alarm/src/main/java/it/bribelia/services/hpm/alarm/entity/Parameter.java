/*
 * Read-only contract for a measured parameter: its identifier, unit of measure and name.
 */
package it.bribelia.services.hpm.alarm.entity;

public interface Parameter {

	public String getId();

	public String getUnitMesure();

	public String getName();

}
