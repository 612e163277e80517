// Stand-in for Terraria's com.terraria.db.QueriesCatalog: the SQL of one service's queries, by query id,
// read from the resource queries/<serviceId>.properties.
package com.terraria.db;

import java.sql.SQLException;
import java.util.Properties;

public class QueriesCatalog {

	final String url;
	private final Properties queries;

	QueriesCatalog(String url, Properties queries) {
		this.url = url;
		this.queries = queries;
	}

	public StatementExecutor getStatementExecutor(String queryId) {
		String sql = queries.getProperty(queryId);
		if (sql == null)
			throw new IllegalArgumentException("Query <<" + queryId + ">> not found in the catalog");
		return new StatementExecutor(url, sql);
	}

	public StatementExecutor getStatementExecutor(int type, String sql) throws SQLException {
		return new StatementExecutor(url, sql);
	}
}
