/* Stand-in for psi25-xml 1.7.4's writer: every entry of the set into one PSI-MI 2.5 XML document. */
package psidev.psi.mi.xml;

import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import psidev.psi.mi.xml.model.Entry;
import psidev.psi.mi.xml.model.EntrySet;

/**
 * Copies each entry's stored XML element verbatim, whereas the real writer builds the XML from
 * model objects.
 */
public class PsimiXmlWriter {

	public void write(EntrySet entrySet, PrintStream out) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElementNS("net:sf:psidev:mi", "entrySet");
		root.setAttribute("level", "2");
		root.setAttribute("version", "5");
		document.appendChild(root);
		for (Entry entry : entrySet.getEntries())
			root.appendChild(document.importNode(entry.getElement(), true));
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		out.flush();
	}
}
