package it.bribelia.services.hpm.alarm;

/**
 * The Interface HPMAlarmGraphService is the alarm service exposed by the web service for graphs.
 *
 */
public interface HPMAlarmGraphService extends HPMAlarmService {
   
  
}
