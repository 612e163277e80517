package it.bribelia.services.hpm.entity;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named group of elaborations. Its list starts empty, and is null only if null is passed to
 * setElaborationList.
 */
public class SimpleElaborationGroup implements ElaborationGroup {
	/*
	 * Basic attributes
	 */
	private String id;
	private String name;
	/*
	 * Elaborations of the group
	 */
	private Vector elaborationList;
	/*
	 * Constructor
	 */
	public SimpleElaborationGroup() {
		this("", "");
	}
	/*
	 * Constructor
	 */
	public SimpleElaborationGroup(String id, String name) {
		this.id = id;
		this.name = name;
		elaborationList = new Vector();
	}
	/*
	 * Get elaboration group id
	 */
	public String getId() {
		return id;
	}
	/*
	 * Set elaboration group id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/*
	 * Get elaboration group name
	 */
	public String getName() {
		return name;
	}
	/*
	 * Set elaboration group name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/*
	 * Get elaboration list
	 */
	public Vector getElaborationList() {
		// Returns the held list, not a copy. Callers add elaborations to the group through it, as
		// the client test does.
		return elaborationList;
	}
	/*
	 * Set elaboration list
	 */
	public void setElaborationList(Vector elaborationList) {
		this.elaborationList = elaborationList;
	}
	/*
	 * Enumerate the elaborations of the group
	 */
	public Enumeration elaborationList() {
		// Enumerates whatever list is held now; a null list set earlier makes this throw
		// NullPointerException.
		return elaborationList.elements();
	}
}
