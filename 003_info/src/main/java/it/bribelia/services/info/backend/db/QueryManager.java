/*
 * Prepares one SQL statement on the given connection and runs it, binding the request's parameters
 * as strings to placeholders 1, 2, and so on in vector order. The returned result set stays open,
 * and executeElaboration closes it through its statement.
 */
package it.bribelia.services.info.backend.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class QueryManager {
  private PreparedStatement _query;

  public QueryManager(Connection conn,String queryStr) throws SQLException {
        this._query = conn.prepareStatement (queryStr);

  }

  public ResultSet execute (Request req) throws SQLException {
        Vector v= req.getParams();

        // Una richiesta senza parametri ha il vettore dei parametri nullo.
        if (v != null) {
               for (int i=0;i<v.size();i++){
                      this._query .setString (i+1,(String) v.elementAt(i));
               }
        }
        ResultSet rset = this._query.executeQuery ();

    return rset;
  }

}
