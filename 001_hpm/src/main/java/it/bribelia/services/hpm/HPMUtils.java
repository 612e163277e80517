/*
 * Chooses display format patterns by resolution. Finer resolutions get the locale's short time
 * followed by day, month and year; coarser ones get a date, month-year or year alone.
 */
package it.bribelia.services.hpm;

import java.text.SimpleDateFormat;

public class HPMUtils {

	public static String getTemplateFormatShow(int resolution) {
		// Reads the default locale's short time pattern, so the hour part follows the JVM locale.
		// The cast expects the DateFormat that is returned to be a SimpleDateFormat.
		SimpleDateFormat timef = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
		String templateHour = timef.toLocalizedPattern();
		String templateDate = "d MMM y";
		String templateFormatShow = templateHour + " " + templateDate;

		// resolution 2: monthly, 3: yearly, 4: all years
		switch (resolution) {
		case 2:
			templateFormatShow = templateDate;
			break;
		case 3:
			templateFormatShow = MONTH_YEAR_FORMAT;
			break;
		case 4:
			templateFormatShow = YEAR_FORMAT;
			break;
		default:
			break;
		}
		return templateFormatShow;
	}
	
	public static String getHourTemplate(int resolution) {
		String templateFormatShow = "HH";
		switch (resolution) {
		// Resolutions 2 to 4 show no hour. Any other value, including 0, 1 or a negative number,
		// keeps HH.
		case 2:
			templateFormatShow = "";
			break;
		case 3:
			templateFormatShow = "";
			break;
		case 4:
			templateFormatShow = "";
			break;
		default:
			break;
		}
		return templateFormatShow;
	}
	
	public static String getDateTemplate(int resolution) {
		String templateDate = "d MMM y";
		String templateFormatShow = templateDate;
		// No case is needed for resolution 2 here, since the default is already the day pattern.
		switch (resolution) {
		case 3:
			templateFormatShow = MONTH_YEAR_FORMAT;
			break;
		case 4:
			templateFormatShow = YEAR_FORMAT;
			break;
		default:
			break;
		}
		return templateFormatShow;
	}
	
	/**
	 * Java lets the static methods above use these fields even though they are declared after
	 * them.
	 */
	static final String MONTH_YEAR_FORMAT = "MMM-yyyy";
	static final String YEAR_FORMAT = "yyyy";
}
