/*
 * Empty class implementing ThresholdsType; it adds no state and no methods.
 */
package it.bribelia.services.hpm.alarm.entity;

public class SimpleThresholdsType implements ThresholdsType {
}
