// Stand-in for J3's j3.frontend.result.ColumnExtraTemplatePersister: saves and restores a column template as XML.
package j3.frontend.result;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ColumnExtraTemplatePersister {

	public ColumnExtraTemplate restoreColumnExtraTemplate(Element element);

	public Element buildXmlElement(Document document);

	public Object restore(Element element);
}
