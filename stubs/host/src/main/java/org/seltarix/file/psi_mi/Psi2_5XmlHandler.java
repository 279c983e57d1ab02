/* Stand-in for the host program's PSI-MI 2.5 XML reader: interactions and their interactors only. */
package org.seltarix.file.psi_mi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Psi2_5XmlHandler {

	private static final String NS = "net:sf:psidev:mi";

	/**
	 * Reads every interaction of every entry in the file and returns, for each, the short labels
	 * of its participants' interactors.
	 */
	public List<String[]> read(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		NodeList interactions = factory.newDocumentBuilder().parse(file).getElementsByTagNameNS(NS, "interaction");
		List<String[]> result = new ArrayList<String[]>();
		for (int i = 0; i < interactions.getLength(); i++) {
			NodeList interactors = ((Element) interactions.item(i)).getElementsByTagNameNS(NS, "interactor");
			String[] labels = new String[interactors.getLength()];
			for (int j = 0; j < labels.length; j++)
				labels[j] = ((Element) interactors.item(j)).getElementsByTagNameNS(NS, "shortLabel").item(0).getTextContent();
			result.add(labels);
		}
		return result;
	}
}
