/*
 * Marker interface that declares no methods; its implementors share only this type.
 */
package it.bribelia.services.hpm.alarm.entity;

public interface ThresholdsType {
}
