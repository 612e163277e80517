/*
 * Static helpers that run SQL through StatementExecutor and turn each result row into Java
 * objects: elaboration group lists, elaboration describers, parameters, station thresholds,
 * real-time measurement rows, and column-wise graph or theme series. Each method binds its
 * positional values in the exact order its SQL expects, walks the rows with ResultSetIterator,
 * logs and rethrows any SQLException, and in finally disposes the iterator and closes the
 * executor, ignoring errors from that cleanup. The extractGraphData and extractThemeData overloads
 * receive an executor prepared by the caller and close it themselves, so that executor cannot be
 * used again after one call. The logger is the only state the methods share.
 */
package it.bribelia.services.hpm.backend;

import com.terraria.db.QueriesCatalog;
import com.terraria.db.Record;
import com.terraria.db.ResultSetIterator;
import com.terraria.db.StatementExecutor;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.SimpleElaboration;
import it.bribelia.services.hpm.entity.SimpleParameter;
import it.bribelia.services.hpm.entity.SimpleThreshold;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataDiscoverer {
 	
	/**
	 * Shared logger: debug for each group row, info for each threshold lookup, warn before any
	 * database error is rethrown.
	 */
	protected static Log log = LogFactory.getLog(DataDiscoverer.class);
		   	

    /**
     * Private so the class is never instantiated; callers use only its static methods.
     */
    private DataDiscoverer() {
        super();
    }

    /**
     * Returns two parallel lists: index 0 holds group ids from column 1 and index 1 holds names
     * from column 2, so element i of each list comes from the same row. An empty result gives two
     * empty lists.
     */
    static List[] getElaborationsGroups(QueriesCatalog qCatalog) throws SQLException {
    	StatementExecutor stmExecutor = qCatalog.getStatementExecutor(HPMService.QUERY_ID_GROUPS_ELABORATIONS_LIST);
    	ResultSetIterator iter = null;
    	try {
    		iter = stmExecutor.executeQuery();
    		ArrayList elabGrpIds = new ArrayList();
    		ArrayList elabGrpNms = new ArrayList();
    		while (iter.hasNext()) {
    			Record rec = iter.next(0);
    		    elabGrpIds.add(rec.getString(1));		
    		    elabGrpNms.add(rec.getString(2));
    		    log.debug("id: " + rec.getString(1) + " nome: " + rec.getString(2));
    		    
    		}
    		// Raw List array; callers must cast the elements to String themselves.
    		return new List[] { elabGrpIds, elabGrpNms };
    	} catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		// Cleanup failures are swallowed so they never replace the value being returned or the
    		// SQLException already being rethrown.
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			
    		}
    	}
    }
    
    /**
     * Runs the elaborations query filtered by serviceId and builds one ElaborationDescriber per
     * row. Columns map as follows: 1 is the elaboration and describer id, 2 the group, 3 the
     * service id, 4 the query id, 5 the second SimpleElaboration argument, 6 the parameter ids, 7
     * the time filter, 8 the threshold type and 9 the description.
     */
    static List buildElaborationDescriberList(String serviceId, QueriesCatalog qCatalog) throws SQLException {
    	StatementExecutor stmExecutor = qCatalog.getStatementExecutor(HPMService.QUERY_ID_ELABORATIONS_LIST);
    	ResultSetIterator iter = null;
    	try {
    		stmExecutor.addParameter(serviceId);
    		iter = stmExecutor.executeQuery();
    		ArrayList elabs = new ArrayList();
    		while (iter.hasNext()) {
    			Record rec = iter.next(0);
    		    SimpleElaboration elab = new SimpleElaboration(rec.getString(1), rec.getString(5));
    		    String dispoDate = rec.getString(7);
    		    // Column 7 is compared against the four DISPO_DATE constants in turn; a value that
    		    // matches none of them disables time filtering.
    		    if (HPMService.DISPO_DATE_HOUR.equals(dispoDate)) {
    		        elab.setTimeFilter(Elaboration.TIME_FILTER_HOUR);
    		    } else if (HPMService.DISPO_DATE_DAY.equals(dispoDate)) {
    		        elab.setTimeFilter(Elaboration.TIME_FILTER_DAY);
    		    } else if (HPMService.DISPO_DATE_MONTH.equals(dispoDate)) {
    		        elab.setTimeFilter(Elaboration.TIME_FILTER_MONTH);
    		    } else if (HPMService.DISPO_DATE_YEAR.equals(dispoDate)) {
    		        elab.setTimeFilter(Elaboration.TIME_FILTER_YEAR);
    		    } else {
    		        elab.setTimeFilter(Elaboration.TIME_FILTER_DISABLED);
    		    }
    		    elab.setDescription(rec.getString(9));
    		    String params = rec.getString(6);
    		    // A null or empty column 6 leaves the parameter id list unset. Otherwise the text
    		    // is split on the characters of PARAMS_FIELD_SEPARATOR; the tokenizer does not
    		    // return the delimiters and produces no empty tokens between adjacent separators.
    		    if (params != null && !params.equals("")) {
    		        Vector paramsList = new Vector();
    		        StringTokenizer stk = new StringTokenizer(params, HPMService.PARAMS_FIELD_SEPARATOR, false);
    		        while (stk.hasMoreTokens()) {
    		            paramsList.addElement(stk.nextToken());
    		        } 
    		        elab.setParameterIdList(paramsList);
    		    }
    		    // The describer reuses the elaboration's id, so both objects carry the column 1
    		    // value.
    		    ElaborationDescriber elabDescr = new ElaborationDescriber(elab.getId(), rec.getString(2), elab);
    		    elabDescr.setServiceId(rec.getString(3));
    		    elabDescr.setQueryId(rec.getString(4));
    		    Long thres = rec.getLong(8);
    		    // A SQL NULL in column 8 becomes THRESHOLD_TYPE_NULL; any other value is narrowed
    		    // from long to int.
    		    elabDescr.setThresholdType((thres == null) ? HPMService.THRESHOLD_TYPE_NULL : thres.intValue());
    		    elabs.add(elabDescr);
    		}
    		return elabs;
    	} catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }
    
    /**
     * Lists the parameters available for a geographic entity using the catalog query named by
     * queryId. For QUERY_ID_PARAMETERS_LIST the entity id is bound and the column name goes in
     * through addPlaceHolder. For the _HS query both are bound as values, column name first. For
     * any other queryId nothing is bound before execution.
     */
    static List buildParametersList(String geoEntityId, String geoColumName, QueriesCatalog qCatalog, String queryId, Date userTime) throws SQLException {    	
		StatementExecutor stmExecutor = qCatalog.getStatementExecutor(queryId);
		ResultSetIterator iter = null;
		try {
			if (queryId.equals(HPMService.QUERY_ID_PARAMETERS_LIST)) {
				stmExecutor.addParameter(geoEntityId);
				stmExecutor.addPlaceHolder(geoColumName);				
			} else if (queryId.equals(HPMService.QUERY_ID_PARAMETERS_LIST_HS)) {
				stmExecutor.addParameter(geoColumName);
				stmExecutor.addParameter(geoEntityId);				
			}	
    		iter = stmExecutor.executeQuery();
    		ArrayList params = new ArrayList();
    		while (iter.hasNext()) {
    			Record rec = iter.next(0);
	    		SimpleParameter param = new SimpleParameter(rec.getString(1), rec.getString(2));
	    		param.setMinimumDate(rec.getDate(3));
	    		param.setMaximumDate(rec.getDate(4));
	    		// When userTime is given, a parameter whose minimum date lies after userTime is
	    		// skipped, and a maximum date after userTime is clamped down to it. Example: with
	    		// minimum at day 10, maximum at day 30 and userTime at day 20, the parameter is
	    		// kept and its maximum becomes day 20; with userTime at day 5 it is dropped.
	    		if (userTime != null) {
	                if (userTime.before(param.getMinimumDate())) continue;
	                if (userTime.before(param.getMaximumDate())) {
	                    param.setMaximumDate(userTime);
	                }
	            }
	    		params.add(param);        
    		}        	
        	return params;
        } catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }

    /**
     * Binds values the same way as buildParametersList, with parameterId added: after the entity
     * id for QUERY_ID_PARAMETER, first for the _HS variant. Only the first row is read; it adds
     * the measurement unit from column 5 and the data table from column 6.
     */
    static public ParameterDescriber getParameterDescriber(String geoEntityId, String geoColumName, String parameterId, QueriesCatalog qCatalog, String queryId, Date userTime) throws SQLException {
		StatementExecutor stmExecutor = qCatalog.getStatementExecutor(queryId);
		ResultSetIterator iter = null;
		try {
			if (queryId.equals(HPMService.QUERY_ID_PARAMETER)) {
				stmExecutor.addParameter(geoEntityId);
				stmExecutor.addParameter(parameterId);
				stmExecutor.addPlaceHolder(geoColumName);				
			} else if (queryId.equals(HPMService.QUERY_ID_PARAMETER_HS)) {
				stmExecutor.addParameter(parameterId);
				stmExecutor.addParameter(geoColumName);
				stmExecutor.addParameter(geoEntityId);				
			}
    		iter = stmExecutor.executeQuery();
    		if (iter.hasNext()) {
    			Record rec = iter.next(0);
        		SimpleParameter param = new SimpleParameter(rec.getString(1), rec.getString(2));
        		param.setMinimumDate(rec.getDate(3));
        		param.setMaximumDate(rec.getDate(4));
        		ParameterDescriber paramDesc = new ParameterDescriber(param.getId(), param);
        		paramDesc.setMU(rec.getString(5));
        		paramDesc.setDataTable(rec.getString(6));
        		if (userTime != null) {
	                // Returns null, the same result as when no row exists, if userTime lies before
	                // the parameter's first available date.
	                if (userTime.before(param.getMinimumDate())) return null;
	                if (userTime.before(param.getMaximumDate())) {
	                    param.setMaximumDate(userTime);
	                }
	            }
	    		return paramDesc;
    		}
    		return null;
        } catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }

	/**
	 * Collects alarm thresholds in two passes. The first pass reads the area-level thresholds
	 * linked through the station's area code. The second reads station-specific thresholds; a
	 * station row whose description matches an area row replaces that row, and any other row is
	 * appended. As a result, station values take precedence over area values for each threshold
	 * name.
	 */
	@SuppressWarnings("unchecked")
    static List getStationThresholdList(String stationId, String parameterId, QueriesCatalog qCatalog) throws SQLException {
	    log.info("stationId: " + stationId + " parameterId: " + parameterId);
	    ArrayList thList = new ArrayList();
	    // Ad-hoc statement: the first ? is the station code and the second is the sensor code,
	    // bound in that order below.
	    StatementExecutor stmExecutor = qCatalog.getStatementExecutor(0,
			        "select t1.DESCRIZIONE, t.SOGLIA_ORDINARIA, " +
			        		        	   "t.SOGLIA_MODERATA, " +
			        		        	   "t.SOGLIA_ELEVATA, " +
			        		        	   "t.SOGLIA_ESTREMA " +
			        		        	   "from SOGLIE_ALLARMI_OMO t, " +
			                               		"SOGLIE_ALLARMI_TIPO t1, " +
			                               		"STAZIONI t2 " +
			                               		"where t2.COD_STAZIONE = ? " + 
			                               		"and t.COD_SENSORE = ? " +
			                               		"and t.COD_TIPO_SOGLIA = t1.COD_TIPO_SOGLIA " +
			                               	    "and t.COD_AREEOMO = t2.COD_AREAOMO");
	    ResultSetIterator iter = null;
	    try {
	    	stmExecutor.addParameter(stationId);
	    	stmExecutor.addParameter(parameterId);
	    	iter = stmExecutor.executeQuery();
	    	while (iter.hasNext()) {
	    		Record rec = iter.next(0);
	    		SimpleThreshold th = new SimpleThreshold(rec.getString(1));
	    		// Each level is checked for null before narrowing, so a SQL NULL stays a null
	    		// Float. Non-null doubles are converted to float and may lose precision.
	    		th.setCriticitaOrdinaria(rec.getDouble(2)!=null ? new Float(rec.getDouble(2).floatValue()) : null);
	    		th.setCriticitaModerata (rec.getDouble(3)!=null ? new Float(rec.getDouble(3).floatValue()) : null);
	    		th.setCriticitaElevata  (rec.getDouble(4)!=null ? new Float(rec.getDouble(4).floatValue()) : null);
	    		th.setCriticitaEstrema  (rec.getDouble(5)!=null ? new Float(rec.getDouble(5).floatValue()) : null);
	    		thList.add(th);
	    	}
   		} catch (SQLException ex) {
   			log.warn("Error while perform DB access", ex);
   			throw ex;
   		} finally { 
   			try {
   				if (iter != null) {
   					iter.dispose();
   				}
   				if (stmExecutor != null) {
   					stmExecutor.close();
   				}
   			} catch (SQLException ignoreEx) {
   				 
   			}
   		}
   		// Reached only when the first query succeeded, because a failure there is rethrown. A
   		// fresh executor is needed because the first one was closed in finally.
   		stmExecutor = qCatalog.getStatementExecutor(0, 
	        	"select t1.DESCRIZIONE, t.SOGLIA_ORDINARIA, " +
	        		        	   "t.SOGLIA_MODERATA, " +
	        		        	   "t.SOGLIA_ELEVATA, " +
	        		        	   "t.SOGLIA_ESTREMA " +
	        		        	   "from SOGLIE_ALLARMI t, " +
	                               		"SOGLIE_ALLARMI_TIPO t1 " +
	                               		"where t.COD_STAZIONE = ? " +
	                               		"and t.COD_SENSORE = ? " +
	                               		"and t.COD_TIPO_SOGLIA = t1.COD_TIPO_SOGLIA");
	    try {
	    	stmExecutor.addParameter(stationId);
	    	stmExecutor.addParameter(parameterId);
	    	iter = stmExecutor.executeQuery();
	    	while (iter.hasNext()) {
	    		Record rec = iter.next(0);
	    		SimpleThreshold th = new SimpleThreshold(rec.getString(1));
	    		th.setCriticitaOrdinaria(rec.getDouble(2)!=null ? new Float(rec.getDouble(2).floatValue()) : null);
	    		th.setCriticitaModerata (rec.getDouble(3)!=null ? new Float(rec.getDouble(3).floatValue()) : null);
	    		th.setCriticitaElevata  (rec.getDouble(4)!=null ? new Float(rec.getDouble(4).floatValue()) : null);
	    		th.setCriticitaEstrema  (rec.getDouble(5)!=null ? new Float(rec.getDouble(5).floatValue()) : null);
	    		// The linear search by name keeps the first pass's order. Example: area rows [A,
	    		// B] and station rows B' and C give [A, B', C]. If the station query returns the
	    		// same name twice, the later row overwrites the earlier one.
	    		boolean find = false;
	    		for (int i = 0; i < thList.size(); i++) {
	    			if (((SimpleThreshold)thList.get(i)).getName().equals(th.getName())) {
	    				thList.set(i, th);
	    				find = true;
	    				break;
	    			}
	    		}
	    		if (!find) thList.add(th);
	    	}
	    	return thList;
   		} catch (SQLException ex) {
   			log.warn("Error while perform DB access", ex);
   			throw ex;
   		} finally { 
   			try {
   				if (iter != null) {
   					iter.dispose();
   				}
   				if (stmExecutor != null) {
   					stmExecutor.close();
   				}
   			} catch (SQLException ignoreEx) {
   				 
   			}
   		}
    } 
    
    /**
     * Builds each IN list with one placeholder per array element, so three stations produce
     * "(?,?,?)". Rows come from the system database manager, not from a catalog. Each row is an
     * Object[6] holding station, sensor, date, Double value, Long status and the status string
     * from column 6.
     */
    static Vector extractRTData(Date startd, String[] stationl, String[] sensorl) throws SQLException {
        String stationIn = "(?";
        for (int i = 1; i < stationl.length; i++) {
        	stationIn += ",?";
        }
       	stationIn += ")";
       	String sensorIn = "(?";
        for (int i = 1; i < sensorl.length; i++) {
        	sensorIn += ",?";
        }
       	sensorIn += ")";
       	String queryTxt = "select COD_STAZIONE, COD_SENSORE, DATA_RILEVAMENTO, VALORE, STATO, STATO_CAE from monitoraggio.MISURE where " 
        				+ "COD_STAZIONE in " + stationIn + " and COD_SENSORE in " + sensorIn;
       	// The date condition is appended only when startd is given; its Timestamp is then bound
       	// last, matching its position in the SQL.
       	if (startd!=null)
       		queryTxt += " and DATA_RILEVAMENTO >= ?";
       	ResultSetIterator iter = null;
       	StatementExecutor stmExecutor = null;
       	try {
    	    stmExecutor = WSSystemService.getDataBaseManager().getStatementExecutor(0, queryTxt);
    	    // The binding order must follow the placeholders: all stations, then all sensors, then
    	    // the optional start timestamp.
    	    for (int i = 0; i < stationl.length; i++) {
    	    	stmExecutor.addParameter(stationl[i]);
    	    }
    	    for (int i = 0; i < sensorl.length; i++) {
    	    	stmExecutor.addParameter(sensorl[i]);
    	    }
    	    if (startd != null)
    	    	stmExecutor.addParameter(new Timestamp(startd.getTime()));
    	    iter = stmExecutor.executeQuery();
    	    Vector data = new Vector();
    	    while (iter.hasNext()) {
    	    	Record rec = iter.next(0);
    	        Object recarr[] = new Object [6];
    	        recarr[0] = rec.getString(1);
    	        recarr[1] = rec.getString(2);
    	        recarr[2] = rec.getDate(3);
    	        recarr[3] = rec.getDouble(4);
    	        recarr[4] = rec.getLong(5);
    	        recarr[5] = rec.getString(6);
    	        data.addElement(recarr);
    	    }
    	    return data;
    	} catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }
    
    /**
     * Binds parameterId, column name, entity id, then the from and to timestamps; the caller's SQL
     * must expect exactly this order. The result is column-wise: data[0] holds the dates from
     * column 1 and data[i] the Doubles from column i+1, all of equal length. Example: a result
     * with 3 columns and 2 rows gives 3 vectors of 2 elements each.
     */
    static Vector[] extractGraphData(String geoEntityId, String geoColumName, String parameterId, Date fromDate, Date toDate, StatementExecutor stmExecutor) throws SQLException {
    	ResultSetIterator iter = null;
    	try {
	    	stmExecutor.addParameter(parameterId);
	    	stmExecutor.addParameter(geoColumName);
	    	stmExecutor.addParameter(geoEntityId);
	    	stmExecutor.addParameter(new Timestamp(fromDate.getTime()));
    	    stmExecutor.addParameter(new Timestamp(toDate.getTime()));
            iter = stmExecutor.executeQuery();
            ResultSetMetaData rsMetaData = iter.getMetaData();
            // The array is sized from the result metadata, so the query can return any number of
            // value columns after the date.
            Vector data[] = new Vector[rsMetaData.getColumnCount()];
            for (int i = 0; i < data.length; i++) data[i] = new Vector();
            while (iter.hasNext()) {
            	Record rec = iter.next(0);
               	data[0].addElement(rec.getDate(1));
            	for (int i = 1; i < data.length; i++) {
            		data[i].addElement(rec.getDouble(i+1));
            	}
            }
            return data;
        } catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }
    
    /**
     * Same as the String overload, except that the parameter's data table is bound as a value
     * right after its id, shifting every later position by one.
     */
    static Vector[] extractGraphData(String geoEntityId, String geoColumName, ParameterDescriber param, Date fromDate, Date toDate, StatementExecutor stmExecutor) throws SQLException {
    	ResultSetIterator iter = null;
    	try {
	    	stmExecutor.addParameter(param.getId());
	    	stmExecutor.addParameter(param.getDataTable());
	    	stmExecutor.addParameter(geoColumName);
	    	stmExecutor.addParameter(geoEntityId);
	    	stmExecutor.addParameter(new Timestamp(fromDate.getTime()));
    	    stmExecutor.addParameter(new Timestamp(toDate.getTime()));
            iter = stmExecutor.executeQuery();
            ResultSetMetaData rsMetaData = iter.getMetaData();
            Vector data[] = new Vector[rsMetaData.getColumnCount()];
            for (int i = 0; i < data.length; i++) data[i] = new Vector();
            while (iter.hasNext()) {
            	Record rec = iter.next(0);
               	data[0].addElement(rec.getDate(1));
            	for (int i = 1; i < data.length; i++) {
            		data[i].addElement(rec.getDouble(i+1));
            	}
            }
            return data;
        } catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }
    
    /**
     * Like extractGraphData, but the child column name is bound after the entity id and
     * overthresholds is bound last only when it is non-null, so the caller's SQL must match
     * whether it is present. Column 1 is read as a String key instead of a date.
     */
    static Vector[] extractThemeData(String geoEntityId, String geoColumName, String geoChildColumName, String parameterId, Date fromDate, Date toDate, StatementExecutor stmExecutor, Double overthresholds) throws SQLException {
    	ResultSetIterator iter = null;
    	try {
	    	stmExecutor.addParameter(parameterId);
	    	stmExecutor.addParameter(geoColumName);
	    	stmExecutor.addParameter(geoEntityId);
	    	stmExecutor.addParameter(geoChildColumName);
	    	stmExecutor.addParameter(new Timestamp(fromDate.getTime()));
    	    stmExecutor.addParameter(new Timestamp(toDate.getTime()));
    	    if (overthresholds != null) {
    	    	stmExecutor.addParameter(overthresholds);
    	    }
            iter = stmExecutor.executeQuery();
            ResultSetMetaData rsMetaData = iter.getMetaData();
            Vector data[] = new Vector[rsMetaData.getColumnCount()];
            for (int i = 0; i < data.length; i++) data[i] = new Vector();
            while (iter.hasNext()) {
            	Record rec = iter.next(0);
               	data[0].addElement(rec.getString(1));
            	for (int i = 1; i < data.length; i++) {
            		data[i].addElement(rec.getDouble(i+1));
            	}
            }
            return data;
        } catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }    
    
    /**
     * ParameterDescriber variant of extractThemeData: the data table is bound after the parameter
     * id, and every later position shifts by one.
     */
    static Vector[] extractThemeData(String geoEntityId, String geoColumName, String geoChildColumName, ParameterDescriber param, Date fromDate, Date toDate, StatementExecutor stmExecutor, Double overthresholds) throws SQLException {
    	ResultSetIterator iter = null;
    	try {
	    	stmExecutor.addParameter(param.getId());
	    	stmExecutor.addParameter(param.getDataTable());
	    	stmExecutor.addParameter(geoColumName);
	    	stmExecutor.addParameter(geoEntityId);
	    	stmExecutor.addParameter(geoChildColumName);
	    	stmExecutor.addParameter(new Timestamp(fromDate.getTime()));
    	    stmExecutor.addParameter(new Timestamp(toDate.getTime()));
    	    if (overthresholds != null) {
    	    	stmExecutor.addParameter(overthresholds);
    	    }
            iter = stmExecutor.executeQuery();
            ResultSetMetaData rsMetaData = iter.getMetaData();
            Vector data[] = new Vector[rsMetaData.getColumnCount()];
            for (int i = 0; i < data.length; i++) data[i] = new Vector();
            while (iter.hasNext()) {
            	Record rec = iter.next(0);
               	data[0].addElement(rec.getString(1));
            	for (int i = 1; i < data.length; i++) {
            		data[i].addElement(rec.getDouble(i+1));
            	}
            }
            return data;
        } catch (SQLException ex) {
    		log.warn("Error while perform DB access", ex);
    		throw ex;
    	} finally {
    		try {
    			if (iter != null) {
    				iter.dispose();
    			}
    			if (stmExecutor != null) {
    				stmExecutor.close();
    			}
    		} catch (SQLException ignoreEx) {
    			 
    		}
    	}
    }
}
