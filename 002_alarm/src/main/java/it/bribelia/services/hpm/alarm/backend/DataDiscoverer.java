/*
 * Runs catalog queries and turns each result set into column vectors: every method binds
 * positional parameters, executes, and builds one Vector per result column, so index k in each
 * vector holds row k. Except getLastDate, each method uses a StatementExecutor supplied by the
 * caller. That executor is closed in the finally block together with the iterator, so it serves
 * exactly one call. SQL errors are logged and rethrown, while errors raised while closing are
 * dropped. All members are package-private statics except the two public catalog constants.
 */
package it.bribelia.services.hpm.alarm.backend;

import com.terraria.db.Record;
import com.terraria.db.ResultSetIterator;
import com.terraria.db.StatementExecutor;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.services.hpm.alarm.entity.SimpleParameter;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataDiscoverer {
	protected static Log log = LogFactory.getLog( DataDiscoverer.class );
	/**
	 * Name of the queries catalog from which getLastDate fetches its own executor.
	 */
	public static final String  GLOBAL_SERVICE   = "GLOBAL_SERVICE";
	/**
	 * Query id looked up in the GLOBAL_SERVICE catalog by getLastDate.
	 */
	public static final String  QUERY_ID_LAST_DATE   = "LAST_DATE";
	/**
	 * Private constructor: every member is static, so no instance is created.
	 */
	private DataDiscoverer() {}

	


	/**
	 * parameterIdList holds SimpleParameter items. gaSoglieID must have at least as many entries
	 * as that list, or the second bind loop fails with an index error.
	 */
	static Vector[] extractSHAData(String geoEntityId, String geoColumName, String geoChildColumName, Vector parameterIdList, String[] gaSoglieID, StatementExecutor stmExecutor) throws SQLException {
		// one parameter id and one threshold id are bound for each requested parameter
	
		ResultSetIterator iter = null;
		try {
			// Bind order is positional and must match the catalog query: every parameter id first,
			// then every threshold id in the same order, then geo column name, entity id and child
			// column name. With two parameters that makes seven binds.
			for(int i=0; i < parameterIdList.size() ; i++){
				log.info( "parameterID: " + ((SimpleParameter)parameterIdList.elementAt(i)).getId()  );
				stmExecutor.addParameter( ((SimpleParameter)parameterIdList.elementAt(i)).getId() );
			}
			for(int i=0; i < parameterIdList.size() ; i++){
				log.info( "gaSoglieID: " + gaSoglieID[i] );
				stmExecutor.addParameter( gaSoglieID[i] );
			}
			
			log.info( "geoColumName: " + geoColumName + " geoEntityId: " + geoEntityId + " geoChildColumName: " +geoChildColumName );
			stmExecutor.addParameter( geoColumName );
			stmExecutor.addParameter( geoEntityId );
			stmExecutor.addParameter( geoChildColumName );
			iter = stmExecutor.executeQuery();
			ResultSetMetaData rsMetaData = iter.getMetaData();
			// One vector per result column except the last, which is never copied. For example, an
			// 8-column result gives 7 vectors.
			Vector[] data = new Vector[rsMetaData.getColumnCount() -1];
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getString( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getDouble( 3 ) );
				data[3].addElement( rec.getDate( 4 ) );
				// The second group (two doubles and a date) is read only when the array has more
				// than five vectors. With the 8-column example, 4 < 6 holds, so columns 5 to 7 are
				// copied.
				if(4 < (data.length -1) ){
					data[4].addElement( rec.getDouble( 5 ) );
					data[5].addElement( rec.getDouble( 6 ) );
					data[6].addElement( rec.getDate( 7 ) );
				}
				// The third group needs more than eight vectors. With 11 columns there are 10
				// vectors, 7 < 9 holds, and columns 8 to 10 are copied. With 8 columns this group
				// is skipped.
				if(7 < (data.length -1) ){
					data[7].addElement( rec.getDouble( 8 ) );
					data[8].addElement( rec.getDouble( 9 ) );
					data[9].addElement( rec.getDate( 10 ) );
				}
				
				
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			// Rethrown after logging so callers still see the failure; the finally block runs
			// either way.
			throw ex;
		}
		finally {
			// Releases the iterator and the caller's executor on success and on error alike, so
			// that executor cannot serve a second call. An SQLException raised while closing is
			// dropped and does not replace the returned data or the original exception.
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}
	}
	
	
	/**
	 * Binds the parameter id first, then geo column name, entity id and child column name. Here
	 * the entity id follows the column name, unlike in the rain and hydro queries.
	 */
	static Vector[] extractSHBData(String geoEntityId, String geoColumName, String geoChildColumName, String parameterId, StatementExecutor stmExecutor) throws SQLException {
	
		ResultSetIterator iter = null;
		try {
				stmExecutor.addParameter( parameterId );
			
			stmExecutor.addParameter( geoColumName );
			stmExecutor.addParameter( geoEntityId );
			stmExecutor.addParameter( geoChildColumName );
			iter = stmExecutor.executeQuery();
			ResultSetMetaData rsMetaData = iter.getMetaData();
			// Unlike extractSHAData, the array covers every result column.
			Vector[] data = new Vector[rsMetaData.getColumnCount()];
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getString( 1 ) );
				
				// Every column after the first is read as a double. With four columns, data[1] to
				// data[3] receive columns 2 to 4 of each row.
				for( int i = 1; i < data.length; i++ ) {
					data[i].addElement( rec.getDouble( i + 1 ) );
				}
				
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}
	}
	
	
	/**
	 * Binds entity id, geo column name, child column name and parameter id, in that order. It
	 * copies the first four columns: a string, two doubles and a date. The result must have at
	 * least four columns, and any further vectors stay empty.
	 */
	static Vector[] extractRainThresholdsData(String geoEntityId, String geoColumName, String geoChildColumName, String parameterID, StatementExecutor stmExecutor) throws SQLException {
	
		ResultSetIterator iter = null;
		try {
				stmExecutor.addParameter( geoEntityId );
				stmExecutor.addParameter( geoColumName );
			stmExecutor.addParameter( geoChildColumName );
			stmExecutor.addParameter( parameterID );
			iter = stmExecutor.executeQuery();
			ResultSetMetaData rsMetaData = iter.getMetaData();
			Vector[] data = new Vector[rsMetaData.getColumnCount()];
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getString( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getDouble( 3 ) );
				data[3].addElement( rec.getDate( 4 ) );
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}

	}
	
	/**
	 * Same four binds as extractRainThresholdsData, followed by the threshold level id and
	 * thresholdGT boxed as an Integer. Only the first three columns are copied, so extra vectors
	 * stay empty.
	 */
	static Vector[] extractHydroThresholdsData(String geoEntityId, String geoColumName, String geoChildColumName, String thresholdLevelID, int thresholdGT , String parameterID, StatementExecutor stmExecutor) throws SQLException {
	
		ResultSetIterator iter = null;
		try {
				stmExecutor.addParameter( geoEntityId );
				stmExecutor.addParameter( geoColumName );
			stmExecutor.addParameter( geoChildColumName );
			stmExecutor.addParameter( parameterID );
			stmExecutor.addParameter( thresholdLevelID );
			stmExecutor.addParameter( new Integer(thresholdGT) );
			iter = stmExecutor.executeQuery();
			
			ResultSetMetaData rsMetaData = iter.getMetaData();
			Vector[] data = new Vector[rsMetaData.getColumnCount()];
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getString( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getDouble( 3 ) );
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}

	}
	
	/**
	 * Binds entity id, geo column name and parameter id, then copies four columns: a string, two
	 * doubles and a date. The executor passed in is closed before the method returns.
	 */
	static Vector[] extractLandslideVigilanceData(String geoEntityId, String geoColumName , String parameterID, StatementExecutor stmExecutorVigil) throws SQLException {
		ResultSetIterator iter = null;
		try {
			stmExecutorVigil.addParameter( geoEntityId );
			stmExecutorVigil.addParameter( geoColumName );
			stmExecutorVigil.addParameter( parameterID );
			iter = stmExecutorVigil.executeQuery();
			Vector[] data = new Vector[iter.getMetaData().getColumnCount()];
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getString( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getDouble( 3 ) );
				data[3].addElement( rec.getDate( 4 ) );
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutorVigil != null ) {
					stmExecutorVigil.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}

		}
	}
	
	
	/**
	 * Same bind order and four-column layout as extractLandslideVigilanceData, run on the executor
	 * for the prevision query.
	 */
	static Vector[] extractLandslidePrevisionData(String geoEntityId, String geoColumName , String parameterID, StatementExecutor stmExecutorPrev) throws SQLException {
		ResultSetIterator iter = null;
		try {
		
			stmExecutorPrev.addParameter( geoEntityId );
			stmExecutorPrev.addParameter( geoColumName );
			stmExecutorPrev.addParameter( parameterID );
			iter = stmExecutorPrev.executeQuery();
			Vector[] data = new Vector[iter.getMetaData().getColumnCount()];
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getString( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getDouble( 3 ) );
				data[3].addElement( rec.getDate( 4 ) );
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutorPrev != null ) {
					stmExecutorPrev.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}

		}
	}
	
	
	/**
	 * Runs the query with no binds and maps each row's level to the text in column 2. The key is
	 * the integer part of column 1 as text, so 2.0 and 2.7 both become "2". When rows share a key,
	 * Hashtable.put keeps the later row's value.
	 */
	static Hashtable extractThresholdRainLevel(StatementExecutor stmExecutor) throws SQLException {
		
		
		ResultSetIterator iter = null;
		try {
			
			
			iter = stmExecutor.executeQuery();
			
			Hashtable levelThreshold = new Hashtable();
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				
				levelThreshold.put(String.valueOf(rec.getDouble( 1 ).intValue()), rec.getString( 2 ) );
				
			}
			return levelThreshold;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}

	}
	
	
	/**
	 * Unlike the other methods, it takes its executor from the GLOBAL_SERVICE catalog itself and
	 * still closes it in the finally block.
	 */
	static Date getLastDate() throws SQLException {
		
		StatementExecutor stmExecutor = WSSystemService.getDataBaseManager().getQueriesCatalog( GLOBAL_SERVICE ).getStatementExecutor( QUERY_ID_LAST_DATE );
		ResultSetIterator iter = null;
		Date lastDate = null; 
		try {
			
			
			iter = stmExecutor.executeQuery();
			
			
			// Each row overwrites lastDate, so the last row read wins. With no rows, the method
			// returns null.
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				
				lastDate = rec.getDate( 1 );
				
				
			}
			return lastDate;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}

	}
	
	/**
	 * Same bind order and four-column layout (string, two doubles, date) as
	 * extractRainThresholdsData.
	 */
	static Vector[] extractRainStatesData(String geoEntityId, String geoColumName, String geoChildColumName, String parameterID, StatementExecutor stmExecutor) throws SQLException {
	
		ResultSetIterator iter = null;
		try {
				stmExecutor.addParameter( geoEntityId );
				stmExecutor.addParameter( geoColumName );
			stmExecutor.addParameter( geoChildColumName );
			stmExecutor.addParameter( parameterID );
			iter = stmExecutor.executeQuery();
			ResultSetMetaData rsMetaData = iter.getMetaData();
			Vector[] data = new Vector[rsMetaData.getColumnCount()];
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getString( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getDouble( 3 ) );
				data[3].addElement( rec.getDate( 4 ) );
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}

	}

	/**
	 * Binds only the entity id. Column 1 is a date, column 3 a long, and columns 2, 4, 5 and 6 are
	 * doubles, so the result needs at least six columns.
	 */
	static Vector[] extractRainCumulates(String geoEntityId, StatementExecutor stmExecutor) throws SQLException {
		
		ResultSetIterator iter = null;
		try {
			
			stmExecutor.addParameter( geoEntityId );
			iter = stmExecutor.executeQuery();
			ResultSetMetaData rsMetaData = iter.getMetaData();
			Vector[] data = new Vector[rsMetaData.getColumnCount()];
			
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getDate( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getLong( 3 ) );
				data[3].addElement( rec.getDouble( 4 ) );
				data[4].addElement( rec.getDouble( 5 ) );
				data[5].addElement( rec.getDouble( 6 ) );
				// A seventh column is copied only when the result has exactly seven columns. With
				// eight or more, the extra vectors stay empty.
				if(data.length == 7){
					data[6].addElement( rec.getDouble( 7 ) );
				}
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}
	}
	/**
	 * Binds only the entity id and copies eight columns: a date, a double, two longs and four
	 * doubles. The result must therefore have at least eight columns.
	 */
	static Vector[] extractRainPrevision(String geoEntityId, StatementExecutor stmExecutor) throws SQLException {
		
		ResultSetIterator iter = null;
		try {
			
			stmExecutor.addParameter( geoEntityId );
			iter = stmExecutor.executeQuery();
			ResultSetMetaData rsMetaData = iter.getMetaData();
			Vector[] data = new Vector[rsMetaData.getColumnCount()];
			
			for( int i = 0; i < data.length; i++ ) {
				data[i] = new Vector();
			}
			while( iter.hasNext() ) {
				Record rec = iter.next( 0 );
				data[0].addElement( rec.getDate( 1 ) );
				data[1].addElement( rec.getDouble( 2 ) );
				data[2].addElement( rec.getLong( 3 ) );
				data[3].addElement( rec.getLong( 4 ) );
				data[4].addElement( rec.getDouble( 5 ) );
				data[5].addElement( rec.getDouble( 6 ) );
				data[6].addElement( rec.getDouble( 7 ) );
				data[7].addElement( rec.getDouble( 8 ) );
			}
			return data;
		}
		catch( SQLException ex ) {
			log.warn( "Error while perform DB access", ex );
			throw ex;
		}
		finally {
			try {
				if( iter != null ) {
					iter.dispose();
				}
				if( stmExecutor != null ) {
					stmExecutor.close();
				}
			}
			catch( SQLException e ) {
				// come faccio a gestire l'eccezione nel finally...
			}
		}
	}
	
	
}
