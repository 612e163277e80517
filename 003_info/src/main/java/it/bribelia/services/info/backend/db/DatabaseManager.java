package it.bribelia.services.info.backend.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Holds one JDBC connection, shared by every caller that goes through getDatabaseManager.
 */
public class DatabaseManager {
  private static final String DATA_SOURCE = "jdbc:oracle:thin:USER/PASSWORD@dbhost.example:1521:oopp";
  private static final String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";

  private Connection conn;
  private static DatabaseManager myInstance;

  /**
   * The driver and URL come from the system properties hpm.db.driver and hpm.db.url, falling back
   * to the constants. On failure the error is only logged and conn stays null, so
   * getDatabaseManager builds a fresh instance on its next call.
   */
  public DatabaseManager () {
    try {
      Class.forName (System.getProperty("hpm.db.driver", JDBC_DRIVER));
      this.conn = DriverManager.getConnection (System.getProperty("hpm.db.url", DATA_SOURCE));
    } catch (ClassNotFoundException ex) {
      Logger.getLogger("it.bribelia.backend.db").log(Priority.ERROR, "Non è stato possibile caricare i driver del DATABASE.",ex );
    } catch (SQLException ex1) {
        Logger.getLogger("it.bribelia.backend.db").log(Priority.ERROR, "Non è stato possibile effettuare la connessione al DATABASE.",ex1 );
    }
  }

  /**
   * Reads the whole result into memory, with every value as text from getString, so numbers and
   * dates arrive as strings and SQL NULL as null. With no rows it returns a result that has column
   * names and isEmpty() true.
   */
  public DbResultSet executeElaboration(Request request) throws SQLException{
    DbResultSet dati = null ;

    // each call its own query: the manager is shared by every request
    QueryManager queryMgr = new QueryManager(this.conn,request.getStringSQL());
    ResultSet rset = queryMgr.execute(request);
    try {
      ResultSetMetaData meta = rset.getMetaData();
      Vector colNames = new Vector(meta.getColumnCount());
      for (int i=1;i<=meta.getColumnCount();i++) {
        // JDBC columns start at 1 while Vector positions start at 0, so column i goes to slot i-1.
        colNames.insertElementAt(meta.getColumnName(i),i-1);
      }
      dati = new DbResultSet(colNames);

      while (rset.next()) {
        Vector riga = new Vector(meta.getColumnCount());
        for (int i=1;i<=meta.getColumnCount();i++) {
          riga.insertElementAt(rset.getString(i),i-1);
        }
        dati.addRecord(riga);
      }
    } finally {
      // closing the statement closes its result set too
      rset.getStatement().close();
    }
    return dati;
  }

  /**
   * Synchronized so that concurrent callers never create two instances at once.
   */
  public static synchronized DatabaseManager getDatabaseManager() {
       // no connection yet (database down, driver missing): try again
       if (myInstance==null || myInstance.conn==null) {
               myInstance= new DatabaseManager();
        }
         return myInstance;

   }

   /**
    * The PoolableConnectionFactory registers itself as the pool's factory, which is why the pool
    * is built with null. It passes no validation query and no statement pool, and connections are
    * read-write with auto-commit on.
    */
   public static DataSource setupDataSource(String connectURI) {
          //
          // First, we'll create a ConnectionFactory that the
          // pool will use to create Connections.
          // We'll use the DriverManagerConnectionFactory,
          // using the connect string passed as argument.
          //
          ObjectPool connectionPool = new GenericObjectPool(null);
          // The properties are null, so any user and password must be inside connectURI.
          ConnectionFactory connectionFactory =
              new DriverManagerConnectionFactory(connectURI,null);

        //
        // Now we'll create the PoolableConnectionFactory, which wraps
        // the "real" Connections created by the ConnectionFactory with
        // the classes that implement the pooling functionality.
        //
        PoolableConnectionFactory poolableConnectionFactory =
            new PoolableConnectionFactory(connectionFactory,connectionPool,null,null,false,true);

        //
        // Finally, we create the PoolingDataSource itself...
        //
        PoolingDataSource dataSource =
            new PoolingDataSource(connectionPool);

        //
        // ...and return it.
        //
        return dataSource;
    }

}
