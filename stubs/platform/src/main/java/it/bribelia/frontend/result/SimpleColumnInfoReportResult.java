// Stand-in for the platform's it.bribelia.frontend.result.SimpleColumnInfoReportResult: a report column.
package it.bribelia.frontend.result;

import j3.frontend.result.ColumnInfoReportResult;

public class SimpleColumnInfoReportResult implements ColumnInfoReportResult {

	private final int type;
	private final String name;
	private final String template;
	private String label;
	private String measureUnit;

	public SimpleColumnInfoReportResult(int type, String name, String template) {
		this.type = type;
		this.name = name;
		this.template = template;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The label, with the measure unit when there is one. */
	public String getLabel() {
		String text = label != null ? label : name;
		return measureUnit == null || measureUnit.length() == 0 ? text : text + " (" + measureUnit + ")";
	}

	public void setMeasureUnit(String measureUnit) {
		this.measureUnit = measureUnit;
	}
}
