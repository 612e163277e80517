// Stand-in for the platform's it.bribelia.backend.system.WSSystemService: gives the back end its
// database, here the JDBC database of the setting hpm.db.url (H2 in Oracle mode by default).
package it.bribelia.backend.system;

import com.terraria.db.DataBaseManager;

public class WSSystemService {

	public static final String DEFAULT_DB_URL = "jdbc:h2:mem:monitoraggio;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS MONITORAGGIO\\;SET SCHEMA MONITORAGGIO";

	private static DataBaseManager dataBaseManager;

	public static synchronized DataBaseManager getDataBaseManager() {
		if (dataBaseManager == null)
			dataBaseManager = new DataBaseManager(System.getProperty("hpm.db.url", DEFAULT_DB_URL));
		return dataBaseManager;
	}
}
