// Stand-in for Terraria's database manager: a JDBC database and the query catalogs of the services.
package com.terraria.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class DataBaseManager extends QueriesCatalog {

	private final Hashtable catalogs = new Hashtable();

	public DataBaseManager(String url) {
		super(url, new Properties());
	}

	public synchronized QueriesCatalog getQueriesCatalog(String serviceId) {
		QueriesCatalog catalog = (QueriesCatalog) catalogs.get(serviceId);
		if (catalog == null) {
			Properties queries = new Properties();
			InputStream in = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("queries/" + serviceId + ".properties");
			if (in == null)
				throw new IllegalArgumentException("No queries catalog for <<" + serviceId + ">>");
			try {
				queries.load(in);
				in.close();
			} catch (IOException ex) {
				throw new IllegalStateException("Cannot read the queries catalog of " + serviceId, ex);
			}
			catalog = new QueriesCatalog(url, queries);
			catalogs.put(serviceId, catalog);
		}
		return catalog;
	}
}
