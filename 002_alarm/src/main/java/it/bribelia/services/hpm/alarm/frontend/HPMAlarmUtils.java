/*
 * Static helpers for the alarm frontend that work from the state of an HPMAlarmView.
 * getCurrentElaboration reads the view's combo boxes and tab and maps them to one HPMAlarmService
 * elaboration constant. validateElaboration reuses that result to check that the inputs the
 * elaboration needs have been chosen. Other helpers turn numeric status and trend codes into
 * localized text, fill report column descriptors for a parameter, format dates with HPMUtils
 * templates, and convert between landslide list positions and hour values. No instance state is
 * kept; the one resource bundle is loaded when the class initializes.
 */
package it.bribelia.services.hpm.alarm.frontend;

import it.bribelia.frontend.result.SimpleColumnInfoReportResult;
import it.bribelia.services.hpm.HPMUtils;
import it.bribelia.services.hpm.alarm.entity.Parameter;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class HPMAlarmUtils {
	
	/**
	 * Loaded during class initialization, so a missing bundle makes the whole class fail to
	 * initialize; each getString below throws MissingResourceException if its key is absent.
	 */
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.alarm.frontend.resources.frontend");

	/**
	 * Permette di calcolare il tipo di elaborazione correntemente selezionato nel controllo grafico
	 */
	public static String getCurrentElaboration(HPMAlarmView currentView) {
		// jComboBox1 picks one of three families of constants, and a second combo picks the kind
		// within that family. getSelectedIndex gives -1 when nothing is selected, which falls
		// through to null. Example: jComboBox1 at 0, jComboBox4 at 1 and jTabbedPane1 on tab 1
		// yield GERERIC_ALARM_SH_B.
		switch(currentView.jComboBox1.getSelectedIndex()) {
			case 0:
				switch(currentView.jComboBox4.getSelectedIndex()) {
					case 0:
						return HPMAlarmService.GERERIC_ALARM_RT;
					case 1:
						// For this kind the open tab chooses between the A and B variants, so
						// switching tabs alone changes the returned constant.
						if(currentView.jTabbedPane1.getSelectedIndex() == 0) {
							return HPMAlarmService.GERERIC_ALARM_SH_A;
						} else {
							return HPMAlarmService.GERERIC_ALARM_SH_B;
						}
					default:
						return null;
				}
			case 1:
				switch(currentView.jComboBox2.getSelectedIndex()) {
					case 0:
						return HPMAlarmService.HYDRO_ALARM_RAIN;
					case 1:
						return HPMAlarmService.HYDRO_ALARM_LEVEL;
					default:
						return null;
				}
			case 2:
				switch(currentView.jComboBox3.getSelectedIndex()) {
					case 0:
						return HPMAlarmService.LANDSLIDE_ALARM_VIGILANCE;
					case 1:
						return HPMAlarmService.LANDSLIDE_ALARM_PREVISION;
					default:
						return null;
				}
		}
		return null;
	}
	
	
	/**
	 * Metodo che viene richiamato nella validazione dei campi della GUI
	 * @return id del messaggio di errore solo se degli elementi non sono stati selezionati
	 */
	public static String validateElaboration(HPMAlarmView currentView) {
		// currentElaboration must not be null; when getCurrentElaboration finds no match, the
		// equals call below throws NullPointerException.
		String currentElaboration = HPMAlarmUtils.getCurrentElaboration(currentView);
		if (currentElaboration.equals(HPMAlarmService.GERERIC_ALARM_RT)) {
			// The real-time generic alarm needs at least one of the two check boxes ticked;
			// variant A applies the same rule to jCheckBox4 and jCheckBox5.
			if ((!currentView.jCheckBox1.isSelected())&&(!currentView.jCheckBox2.isSelected())) {
				return "service.hpm.alarm.validation.error.selectiona";
			}
		} else if (currentElaboration.equals(HPMAlarmService.GERERIC_ALARM_SH_A)) {
			if ((!currentView.jCheckBox4.isSelected())&&(!currentView.jCheckBox5.isSelected())) {
				return "service.hpm.alarm.validation.error.selectiona";
			}	
		} else if (currentElaboration.equals(HPMAlarmService.GERERIC_ALARM_SH_B)) {
			// Variant B instead needs a selected list entry; getSelectedValue is null when the
			// list has no selection.
			if ((currentView.jList4.getSelectedValue()) == null) {
				return "service.hpm.alarm.validation.error.selectionb";
			}
		} else if (currentElaboration.equals(HPMAlarmService.HYDRO_ALARM_RAIN)) {
			// se la selzione degli id dei sensori è una lista vuota?
		} else if (currentElaboration.equals(HPMAlarmService.HYDRO_ALARM_LEVEL)) {
			// The level alarm needs one of three radio buttons. The rain and both landslide
			// branches never report an error, so they reach the null return.
			if ((!currentView.jRadioButton1.isSelected())&&(!currentView.jRadioButton2.isSelected())&&(!currentView.jRadioButton3.isSelected())) {
				return "service.hpm.alarm.validation.error.selectionb";
			}
			// se la selzione degli id dei sensori è una lista vuota?
		} else if (currentElaboration.equals(HPMAlarmService.LANDSLIDE_ALARM_VIGILANCE)) {
			// Da inserire le opzioni di start ed end date se dovessero essere richieste
		} else if (currentElaboration.equals(HPMAlarmService.LANDSLIDE_ALARM_PREVISION)) {
			// Da inserire le opzioni di start ed end date e forse i settaggi relative al tipo di visualizzazione
			// risultante.
		}
		return null; //non c'è nessun errore...
	}
	
	/**
	 * Codes 0 to 6 each map to their own bundle key; any other value, negatives included, gives
	 * the key ending in nc.
	 */
	public static String getAlarmStatus(int stato) {
		switch(stato) {
		case 0:
			return i18n.getString("service.hpm.alarm.nodata");
		case 1:
			return i18n.getString("service.hpm.alarm.nothr");
		case 2:
			return i18n.getString("service.hpm.alarm.norm");
		case 3:
			return i18n.getString("service.hpm.alarm.ordcrit");
		case 4:
			return i18n.getString("service.hpm.alarm.modcrit");
		case 5:
			return i18n.getString("service.hpm.alarm.highcrit");
		case 6:
			return i18n.getString("service.hpm.alarm.extrcrit");
		default:
			return i18n.getString("service.hpm.alarm.nc");

		}
	}
	
	/**
	 * Codes 0, 1 and 2 map to the decr, stable and incr keys; any other value gives the notavail
	 * text.
	 */
	public static String getTrendStatus(int tendenza) {
		switch(tendenza) {
		case 0:
			return i18n.getString("service.hpm.alarm.trend.decr");
		case 1:
			return i18n.getString("service.hpm.alarm.trend.stable");
		case 2:
			return i18n.getString("service.hpm.alarm.trend.incr");
		default:
			return i18n.getString("service.hpm.alarm.trend.notavail");
		}
	}
	
	/**
	 * Writes three descriptors into slots numberPar, numberPar+1 and numberPar+2, so infos must
	 * have room for them or ArrayIndexOutOfBoundsException is thrown. numberPar is a copy, so the
	 * increments here never reach the caller, which must advance its own index by three. Example:
	 * numberPar 4 fills slots 4, 5 and 6.
	 */
	public static void updateInfoResult(SimpleColumnInfoReportResult[] infos, int numberPar, Parameter parameter) {
		
		infos[numberPar] = new SimpleColumnInfoReportResult(2, "", ""); //$NON-NLS-1$
		// The parameter name fills the first placeholder of the localized pattern.
		infos[numberPar].setLabel(MessageFormat.format(i18n.getString("service.hpm.alarm.gen.status1"),parameter.getName())); //$NON-NLS-1$
		infos[numberPar].setMeasureUnit("");
		numberPar++;
		
		infos[numberPar]  = new SimpleColumnInfoReportResult(3, MessageFormat.format(i18n.getString("service.hpm.alarm.gen.values"),parameter.getName()), HPMAlarmService.TEMPLATE_NUMERIC_VALUE); //$NON-NLS-1$
		infos[numberPar].setLabel(i18n.getString("service.hpm.alarm.gen.value")); //$NON-NLS-1$
		// Only this value column carries the parameter's unit; the other two descriptors get an
		// empty unit.
		infos[numberPar].setMeasureUnit(parameter.getUnitMesure());
		numberPar++;
		
		infos[numberPar] = new SimpleColumnInfoReportResult(2, "", ""); //$NON-NLS-1$
		infos[numberPar].setLabel(i18n.getString("service.hpm.alarm.gen.dateril")); //$NON-NLS-1$
		infos[numberPar].setMeasureUnit("");
		
	}
	
	public static String simpleFormatDate(Date dateToFormat) {
		// The HPMUtils hour template gets :mm appended for minutes, and the time is printed before
		// the date with one space between them. New formatters are built on every call, so no
		// SimpleDateFormat instance is shared between calls.
		SimpleDateFormat frmth = new SimpleDateFormat(HPMUtils.getHourTemplate(0) + ":" + MINUTE_RESOLUTION); 
		SimpleDateFormat frmtd = new SimpleDateFormat(HPMUtils.getDateTemplate(0));
		return frmth.format(dateToFormat)+" "+frmtd.format(dateToFormat);
	}
	
	public static String formatDate(Date dateToFormat) {
		SimpleDateFormat frmth = new SimpleDateFormat(HPMUtils.getHourTemplate(0) + ":" + MINUTE_RESOLUTION); //$NON-NLS-1$
		Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG, "frmth: " + HPMUtils.getHourTemplate(0) + ":" + MINUTE_RESOLUTION); //$NON-NLS-1$
		Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG, "frmtd: " + HPMUtils.getHourTemplate(0)); //$NON-NLS-1$
		SimpleDateFormat frmtd = new SimpleDateFormat(HPMUtils.getDateTemplate(0));
		// Unlike simpleFormatDate, the time and date fill the first and second placeholders of a
		// localized pattern, so the bundle decides the surrounding words and their order.
		return MessageFormat.format(i18n.getString("service.hpm.alarm.delledel"),frmth.format(dateToFormat),frmtd.format(dateToFormat)); //$NON-NLS-1$
	}
	
	
	public static final String MINUTE_RESOLUTION = "mm"; //$NON-NLS-1$
	/**
	 * The one-hour value returned for the first vigilance list position.
	 */
	public static final double HOUR_OF_DAY = 1.0;
	
	/**
	 * Maps list positions 0 to 14 to hour windows from 1 to 120; any other position logs a warning
	 * and returns -1.0, which callers must treat as no valid value. Example: position 6 gives
	 * 24.0.
	 */
	public static Double getVigilanceValue(int listPosition) {
		switch (listPosition) {
		case 0: return new Double(HOUR_OF_DAY);
		case 1: return new Double(3.0);
		case 2: return new Double(6.0);
		case 3: return new Double(9.0);
		case 4: return new Double(12.0);
		case 5: return new Double(18.0);
		case 6: return new Double(24.0);
		case 7: return new Double(30.0);
		case 8: return new Double(36.0);
		case 9: return new Double(42.0);
		case 10: return new Double(48.0);
		case 11: return new Double(60.0);
		case 12: return new Double(72.0);
		case 13: return new Double(96.0);
		case 14: return new Double(120.0);
		}
		Logger.getLogger("it.bribelia.hpm.alarmUtils").log(Priority.WARN, "E' stato selezionato un valore non valido nella richiesta del servizio vigilanza frane");
		return new Double(-1.0);
	}
	
	
	/**
	 * Positions 0 to 7 give (position + 1) * 6 hours, that is 6 to 48 in steps of 6; other
	 * positions log a warning and return -1.0.
	 */
	public static Double getPrevisionValue(int listPosition) {
		switch (listPosition) {
		case 0: return new Double(6.0);
		case 1: return new Double(12.0);
		case 2: return new Double(18.0);
		case 3: return new Double(24.0);
		case 4: return new Double(30.0);
		case 5: return new Double(36.0);
		case 6: return new Double(42.0);
		case 7: return new Double(48.0);
		}
		Logger.getLogger("it.bribelia.hpm.alarmUtils").log(Priority.WARN, "E' stato selezionato un valore non valido nella richiesta del servizio previsione frane");
		return new Double(-1.0);
	}
	
	
	/**
	 * Takes an hour count, not a position, and inverts getPrevisionValue, returning the position
	 * as a Double: 24 gives 3.0 because getPrevisionValue(3) is 24.0. Hours off the 6-hour grid,
	 * such as 20, log a warning and give -1.0.
	 */
	public static Double getPrevisionValueID(int listPosition) {
		switch (listPosition) {
		// converte le ore di previsione nell'indice corrispondente
		case 6: return new Double(0.0);
		case 12: return new Double(1.0);
		case 18: return new Double(2.0);
		case 24: return new Double(3.0);
		case 30: return new Double(4.0);
		case 36: return new Double(5.0);
		case 42: return new Double(6.0);
		case 48: return new Double(7.0);
		}
		Logger.getLogger("it.bribelia.hpm.alarmUtils").log(Priority.WARN, "E' stato selezionato un valore non valido nella richiesta del servizio previsione frane");
		return new Double(-1.0);
	}
	
}
