// Stand-in for Terraria's com.terraria.db.StatementExecutor: one SQL statement over JDBC.
// addParameter values bind the ? in call order (those never added bind as NULL);
// addPlaceHolder values replace {0}, {1}, ... in the SQL text in call order.
package com.terraria.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class StatementExecutor {

	private final String url;
	private String sql;
	private final ArrayList params = new ArrayList();
	private int placeHolders = 0;
	private Connection conn;
	private PreparedStatement stmt;

	StatementExecutor(String url, String sql) {
		this.url = url;
		this.sql = sql;
	}

	public void addParameter(Object value) throws SQLException {
		params.add(value);
	}

	public void addPlaceHolder(String value) throws SQLException {
		sql = sql.replace("{" + (placeHolders++) + "}", value);
	}

	public ResultSetIterator executeQuery() throws SQLException {
		close();
		conn = DriverManager.getConnection(url);
		stmt = conn.prepareStatement(sql);
		int count = stmt.getParameterMetaData().getParameterCount();
		for (int i = 0; i < count; i++) {
			if (i < params.size() && params.get(i) != null)
				stmt.setObject(i + 1, params.get(i));
			else
				stmt.setNull(i + 1, Types.VARCHAR);
		}
		return new ResultSetIterator(stmt.executeQuery());
	}

	public void close() throws SQLException {
		try {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		} finally {
			stmt = null;
			conn = null;
		}
	}
}
