// Stand-in for the platform's it.bribelia.frontend.result.SimpleUpdatableThemeReportResult: a thematic
// report that the shell updates in its open window (same report id).
package it.bribelia.frontend.result;

import j3.frontend.result.ReportResult;

public class SimpleUpdatableThemeReportResult extends ReportResult {

	private final SimpleThemeReportResult theme;

	public SimpleUpdatableThemeReportResult(SimpleThemeReportResult theme) {
		super(theme.getReportId());
		this.theme = theme;
	}

	public java.util.Hashtable getProperties() {
		return theme.getProperties();
	}

	public String getTitle() {
		return theme.getTitle();
	}

	public String[] getColumnNames() {
		return theme.getColumnNames();
	}

	public String[][] getRows() {
		return theme.getRows();
	}
}
