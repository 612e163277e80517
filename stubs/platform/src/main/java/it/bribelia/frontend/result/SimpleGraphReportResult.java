// Stand-in for the platform's it.bribelia.frontend.result.SimpleGraphReportResult: a graph report
// (title, column infos, series, thresholds); the report window lists its series as a table.
package it.bribelia.frontend.result;

import j3.frontend.result.ReportResult;
import j3.frontend.result.ValidityInfoReportResult;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SimpleGraphReportResult extends ReportResult {

	private int displayType;
	private String title;
	private String titleXAxis;
	private int columnValidity = -1;
	private int yExtraAxisSequence;
	private ValidityInfoReportResult[] columnInfo = new ValidityInfoReportResult[0];
	private final List dataElements = new ArrayList();
	private final List dataLabels = new ArrayList();
	private Hashtable thresholds = new Hashtable();
	private boolean doubleYAxisVisible;
	private String[] xAxisHighlight;

	public SimpleGraphReportResult(String reportId) {
		super(reportId);
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleXAxis(String titleXAxis) {
		this.titleXAxis = titleXAxis;
	}

	public void setColumnValidity(int columnValidity) {
		this.columnValidity = columnValidity;
	}

	public void setYExtraAxisSequence(int yExtraAxisSequence) {
		this.yExtraAxisSequence = yExtraAxisSequence;
	}

	public void setColumnInfo(ValidityInfoReportResult[] columnInfo) {
		this.columnInfo = columnInfo;
	}

	/** A series: data[column][row], the first column being the x axis. */
	public void addDataElement(String[][] data, String id, String label, Color color) {
		dataElements.add(data);
		dataLabels.add(label);
	}

	public void setThresholds(Hashtable thresholds) {
		this.thresholds = thresholds;
	}

	public Hashtable getThresholds() {
		return thresholds;
	}

	public void setDoubleYAxisVisible(boolean doubleYAxisVisible) {
		this.doubleYAxisVisible = doubleYAxisVisible;
	}

	public void setXAxisHighlight(String[] values, Color color, String label) {
		this.xAxisHighlight = values;
	}

	public String[] getColumnNames() {
		String[] names = new String[columnInfo.length];
		for (int i = 0; i < names.length; i++)
			names[i] = columnInfo[i].getLabel();
		return names;
	}

	public String[][] getRows() {
		List rows = new ArrayList();
		for (int i = 0; i < dataElements.size(); i++) {
			String[][] table = transpose((String[][]) dataElements.get(i));
			for (int r = 0; r < table.length; r++)
				rows.add(table[r]);
		}
		return (String[][]) rows.toArray(new String[rows.size()][]);
	}
}
