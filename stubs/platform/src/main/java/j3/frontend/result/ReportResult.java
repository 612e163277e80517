// Stand-in for J3's j3.frontend.result.ReportResult: a report, with its id and properties, and what
// the report window shows of it: a title, column names and rows.
package j3.frontend.result;

import java.util.Hashtable;

public abstract class ReportResult {

	private final String reportId;
	private Hashtable properties = new Hashtable();

	protected ReportResult(String reportId) {
		this.reportId = reportId;
	}

	public String getReportId() {
		return reportId;
	}

	public Hashtable getProperties() {
		return properties;
	}

	protected void setPropertiesTable(Hashtable properties) {
		this.properties = properties;
	}

	public abstract String getTitle();

	public abstract String[] getColumnNames();

	/** The rows of the report, as the report window lists them. */
	public abstract String[][] getRows();

	/** Column-major data (data[column][row]) as the rows of a table. */
	protected static String[][] transpose(String[][] data) {
		int rows = data.length == 0 ? 0 : data[0].length;
		String[][] table = new String[rows][data.length];
		for (int c = 0; c < data.length; c++)
			for (int r = 0; r < rows && r < data[c].length; r++)
				table[r][c] = data[c][r];
		return table;
	}
}
