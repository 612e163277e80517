// Stand-in for Terraria's com.terraria.db.Record: the current row, by 1-based column.
package com.terraria.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class Record {

	private final ResultSet rs;

	Record(ResultSet rs) {
		this.rs = rs;
	}

	public String getString(int column) throws SQLException {
		return rs.getString(column);
	}

	public Date getDate(int column) throws SQLException {
		Timestamp ts = rs.getTimestamp(column);
		return ts == null ? null : new Date(ts.getTime());
	}

	public Double getDouble(int column) throws SQLException {
		double value = rs.getDouble(column);
		return rs.wasNull() ? null : Double.valueOf(value);
	}

	public Long getLong(int column) throws SQLException {
		long value = rs.getLong(column);
		return rs.wasNull() ? null : Long.valueOf(value);
	}
}
