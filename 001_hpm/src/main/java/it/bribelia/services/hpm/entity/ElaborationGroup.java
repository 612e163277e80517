package it.bribelia.services.hpm.entity;

import java.util.Enumeration;

/**
 * elaborationList returns a raw Enumeration, so callers cast each element.
 */
public interface ElaborationGroup {
	/*
	 * Get elaboration group id
	 */
	public String getId();
	/*
	 * Get elaboration group name
	 */
	public String getName();
	/*
	 * Get elaboration list
	 */
	public Enumeration elaborationList();
}
