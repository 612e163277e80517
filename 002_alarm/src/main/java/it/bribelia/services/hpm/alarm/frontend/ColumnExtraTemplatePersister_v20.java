/*
 * Saves and restores a label generator as XML for the frontend result framework. Saving writes an
 * extratemplate element whose only content is this persister's class name, so no generator state
 * reaches the XML. Restoring ignores the element's content, builds a new LabelGenerator, stores it
 * in the field and returns it.
 */
package it.bribelia.services.hpm.alarm.frontend;

import it.bribelia.services.hpm.alarm.frontend.HPMAlarmGraphService.LabelGenerator;
import j3.frontend.result.ColumnExtraTemplate;
import j3.frontend.result.ColumnExtraTemplatePersister;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColumnExtraTemplatePersister_v20 implements
		ColumnExtraTemplatePersister {

	private LabelGenerator lblGenerator = null;

	public ColumnExtraTemplatePersister_v20() {

	}

	public ColumnExtraTemplatePersister_v20(LabelGenerator label) {
		lblGenerator = label;
	}

	@Override
	public ColumnExtraTemplate restoreColumnExtraTemplate(Element elem) {
		return (ColumnExtraTemplate) restore(elem);
	}

	@Override
	public Element buildXmlElement(Document doc) {
		Element root = doc.createElement("extratemplate");

		Attr classNameAttr = doc.createAttribute("classname");
		classNameAttr.setNodeValue(this.getClass().getName());
		root.setAttributeNode(classNameAttr);

		return root;
	}

	@Override
	public Object restore(Element elem) {
		// Any generator passed to the constructor is replaced here.
		lblGenerator = new LabelGenerator();
		return lblGenerator;
	}

}
