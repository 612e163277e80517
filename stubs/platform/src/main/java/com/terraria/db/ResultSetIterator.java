// Stand-in for Terraria's com.terraria.db.ResultSetIterator: the rows of a query, one Record at a time.
package com.terraria.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultSetIterator {

	private final ResultSet rs;
	private boolean fetched = false;
	private boolean hasRow = false;

	ResultSetIterator(ResultSet rs) {
		this.rs = rs;
	}

	public boolean hasNext() throws SQLException {
		if (!fetched) {
			hasRow = rs.next();
			fetched = true;
		}
		return hasRow;
	}

	public Record next(int type) throws SQLException {
		if (!hasNext())
			throw new SQLException("No more rows");
		fetched = false;
		return new Record(rs);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return rs.getMetaData();
	}

	public void dispose() throws SQLException {
		rs.close();
	}
}
