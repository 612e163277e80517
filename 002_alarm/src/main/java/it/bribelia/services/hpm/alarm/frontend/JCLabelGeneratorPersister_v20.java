/*
 * Stores a chart label formatter inside an XML DOM and rebuilds it from there. buildXmlElement
 * writes the held LabelDateFormatter with Java serialization, encodes the bytes as base64, and
 * places them as CDATA under a jclabelgenerator element tagged with this class's name. restore
 * runs the same steps in reverse and replaces the held field with the object it reads. The
 * formatter comes either from a constructor or from a previous restore.
 */
package it.bribelia.services.hpm.alarm.frontend;

import j3.graph.JCLabelGenerator;
import j3.graph.JCLabelGeneratorPersister;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

import javax.mail.internet.MimeUtility;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JCLabelGeneratorPersister_v20 implements JCLabelGeneratorPersister {

	private HPMAlarmGraphService.LabelDateFormatter ldf = null;
	private HPMAlarmGraphService.LabelGenerator labelGenerator = null;
 
	public JCLabelGeneratorPersister_v20() {}
	
	public JCLabelGeneratorPersister_v20(HPMAlarmGraphService.LabelDateFormatter labelDateFormatter) {
		this.ldf = labelDateFormatter;
	}
	
	public JCLabelGeneratorPersister_v20(HPMAlarmGraphService.LabelGenerator labelgenerator) {
		this.labelGenerator = labelgenerator;
	}
	
	
	
	public JCLabelGenerator restorejcLabelGenerator(Element elem) {
		return (JCLabelGenerator) restore(elem);
	}

	public Element buildXmlElement(Document doc) {
		Element root = doc.createElement("jclabelgenerator");
		Attr clsn = doc.createAttribute("classname");
		clsn.setNodeValue(this.getClass().getName());
		root.setAttributeNode(clsn);
		try {
	        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
	        // Base64 output is plain ASCII, so turning the buffer into a String as ISO-8859-1
	        // below loses no bytes.
	        ObjectOutputStream ostream = new ObjectOutputStream(MimeUtility.encode(bstream , "base64"));
	        ostream.writeObject(ldf);
	        // Closing ostream flushes the object data and finishes the base64 encoder, so the
	        // buffer is complete only after this close.
	        ostream.close();
	        bstream.close();
	        CDATASection cdts =doc.createCDATASection(bstream.toString("ISO-8859-1"));
	        root.appendChild(cdts);
	        
	        
		}catch (Exception e){
			// On any failure the trace is printed and the element is returned without its CDATA
			// child.
			e.printStackTrace();
		}
	        return root;
	    }
	
	private String sostituisci(String className, String string, String separator) {
		// StringTokenizer treats string as a set of delimiter characters and skips empty tokens,
		// so sostituisci("a..b", ".", "/") gives "a/b". A className that yields no token makes
		// nextToken throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer(className, string);
		String ret =st.nextToken();
		while (st.hasMoreTokens())
				ret = ret + separator+st.nextToken();
		return ret;
		}
	
	public Object restore (Element elem){
		CDATASection cdataLDF=null;
		NodeList nl= elem.getChildNodes();
		// If several CDATA children exist, the last one wins; with none, restore returns null and
		// leaves ldf unchanged.
		for (int i= 0; i<nl.getLength();i++)
				if (nl.item(i).getNodeType()==CDATASection.CDATA_SECTION_NODE)
					cdataLDF= (CDATASection)nl.item(i);
		if (cdataLDF== null)
			return null;
		// ldf is cleared first, so a failed read both returns null and leaves the field null.
		ldf= null;
		 try {
		 ObjectInputStream istream = new ObjectInputStream(MimeUtility.decode(new ByteArrayInputStream(cdataLDF.getData().getBytes("ISO-8859-1")), "base64"));
		 ldf = (HPMAlarmGraphService.LabelDateFormatter) istream.readObject();
		 istream.close();
		 } catch(Exception e){
			 e.printStackTrace();
			 return null;
		 }
		 return ldf;
	 }

}
