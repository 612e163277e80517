package it.bribelia.services.info;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;
import it.bribelia.ws.WSService;

/**
 * Interfaccia che definisce il WS delle INFO relative alle entita geografiche
 *
 */
public interface InfoService extends WSService {

	/**
	 * Identificativo del servizio INFO
	 */
	final public static Role SERVICE_ID = new SimpleRole("INFO_SERVICE");
	
	/**
	 * Chiave di ricerca per la lista dei campi estratti
	 */
	final public static String ATTIBUTES_LIST = "ATTIBUTES_LIST";
	
	/**
	 * Chiave di ricerca per la lista dei valori corrispettivi ai campi dell'attributo precedente
	 */
	final public static String ATTIBUTES_VALUES_LIST = "ATTIBUTES_VALUES_LIST";
	
	
	/**
	 * Chiave per l'accesso a un Vector di wrapper contenente informazioni aggiuntive su una stazione
	 */
	final public static String EXTRA_INFOS_LIST = "EXTRA_INFOS_LIST";
	
}
