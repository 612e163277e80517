// Stand-in for the platform's it.bribelia.frontend.result.SimpleValidityInfoReportResult: a graph column.
package it.bribelia.frontend.result;

import j3.frontend.result.GraphInfoExtraTemplate;
import j3.frontend.result.ValidityInfoReportResult;

public class SimpleValidityInfoReportResult extends SimpleColumnInfoReportResult implements ValidityInfoReportResult {

	private String templateFormatShow;
	private int validityMin;
	private int validityMax;
	private GraphInfoExtraTemplate extraTemplate;

	public SimpleValidityInfoReportResult(int type, String name, String template) {
		super(type, name, template);
	}

	public void setTemplateFormatShow(String templateFormatShow) {
		this.templateFormatShow = templateFormatShow;
	}

	public void setValidityMin(int validityMin) {
		this.validityMin = validityMin;
	}

	public void setValidityMax(int validityMax) {
		this.validityMax = validityMax;
	}

	public void setExtraTemplate(GraphInfoExtraTemplate extraTemplate) {
		this.extraTemplate = extraTemplate;
	}
}
