/*
 * Refreshes an open alarm report from a background thread. Each cycle sleeps REFRESH_TIME,
 * re-sends the stored request, and passes the response to updateReport for the elaboration.
 * registerReport attaches a window listener: the open event starts the thread once, and the close
 * event drops the thread, raises the stop flag, and removes the report from
 * HPMAlarmService.updaters while holding that map's lock. proc and stopProc are the state shared
 * between the listener and the polling thread.
 */
package it.bribelia.services.hpm.alarm.frontend;

import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;

import j3.theme.UpdatableThemeViewManagerModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Classe che svolge proprio la parte di aggiornamento dell'allarme aperto direttamente dalla GUI
 */
class ReportUpdater implements Runnable {

	private HPMAlarmService service;
	private String elabId;
	private String reportId;
	private ServiceRequest request;
	private Thread proc;
	private boolean stopProc = false;
	
	ReportUpdater(HPMAlarmService service, String elabId, String reportId, ServiceRequest request) {
		this.service = service;
		this.elabId = elabId;
		this.reportId = reportId;
		this.request = request;
		this.stopProc = false;
	}
	
	/**
	 * True from the window's opening until its closing, that is, while a thread reference is held.
	 */
	boolean isEnabled() {
		if (proc != null) {
			return true;
		}
		return false;
	}
	
	void registerReport(UpdatableThemeViewManagerModel model) {
		model.getViewModel().getView().addWindowListener(new ReportViewStatus());
	}

	public void run() {
		while(true) {
			try {
				// The sleep comes before the stop check, so after the window closes the thread can
				// run for up to one more REFRESH_TIME; an interrupt only ends the sleep early.
				Thread.sleep(HPMAlarmService.REFRESH_TIME);
			} catch (InterruptedException ex) {}
			if (stopProc) {
				return;
			}
			try {
				ServiceResponse response = service.getResponse(request);
				service.updateReport(elabId, request, response);
				Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG, "AGGIORNAMENTO allarme <<" + reportId + ">>");
			} catch (Exception ex) {
				Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.WARN, "Errore durante l'update dell'allarme <<" + reportId + ">>", ex);
			}
		}
	}
	
	/**
	 * Avvia l'aggiornamento all'apertura della finestra dell'allarme e lo ferma alla sua chiusura
	 */
	class ReportViewStatus extends WindowAdapter {
		public void windowOpened(WindowEvent e) {
			if (proc != null) {
				return;
			}
			
			proc = new Thread(ReportUpdater.this);
			// Priority 2 is below Thread.NORM_PRIORITY, which is 5.
			proc.setPriority(2);
			proc.start();
			Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG, "L'aggiornamento dell'allarme <<" + reportId + ">> è stato ABILITATO.");
		}
		public void windowClosed(WindowEvent e) {
			proc = null;
			stopProc = true;		
			synchronized (HPMAlarmService.updaters) {
				HPMAlarmService.updaters.remove(reportId);
				
			}
			Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG, "L'aggiornamento dell'allarme <<" + reportId + ">> è stato FERMATO.");
		}
	}
}
