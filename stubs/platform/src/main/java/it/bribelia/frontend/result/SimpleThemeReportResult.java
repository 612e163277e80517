// Stand-in for the platform's it.bribelia.frontend.result.SimpleThemeReportResult: a thematic report
// over the child entities of an entity; the report window lists its data as a table.
package it.bribelia.frontend.result;

import j3.frontend.result.ColumnInfoReportResult;
import j3.frontend.result.ReportResult;

import java.util.Hashtable;

public class SimpleThemeReportResult extends ReportResult {

	private String entityId;
	private String entityClassName;
	private String childClassName;
	private String title;
	private String subTitle;
	private ColumnInfoReportResult[] infos = new ColumnInfoReportResult[0];
	private String[][] data = new String[0][];

	public SimpleThemeReportResult(String reportId) {
		super(reportId);
	}

	public void setGeoParentChild(String entityId, String entityClassName, String childClassName) {
		this.entityId = entityId;
		this.entityClassName = entityClassName;
		this.childClassName = childClassName;
	}

	public void setProperties(Hashtable properties) {
		setPropertiesTable(properties);
	}

	public void setTitles(String title, String subTitle) {
		this.title = title;
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return subTitle == null || subTitle.length() == 0 ? title : title + " - " + subTitle;
	}

	/** The columns and their data, data[column][row], the first column being the entity code. */
	public void setInfoData(ColumnInfoReportResult[] infos, String[][] data) {
		this.infos = infos;
		this.data = data;
	}

	/** The kind of the child entities (their code is the first column), then the columns' labels. */
	public String[] getColumnNames() {
		String[] names = new String[infos.length + 1];
		java.util.ResourceBundle kinds = java.util.ResourceBundle.getBundle("it.bribelia.entity.resources.entity");
		names[0] = childClassName != null && kinds.containsKey(childClassName) ? kinds.getString(childClassName) : "";
		for (int i = 0; i < infos.length; i++)
			names[i + 1] = infos[i] == null ? "" : infos[i].getLabel();
		return names;
	}

	public String[][] getRows() {
		return transpose(data);
	}
}
