// Stand-in for JClass's com.klg.jclass.chart.JCAxis: an axis of a chart whose values are times in milliseconds.
package com.klg.jclass.chart;

import java.util.Date;

public class JCAxis {

	public Date valueToDate(double value) {
		return new Date((long) value);
	}
}
