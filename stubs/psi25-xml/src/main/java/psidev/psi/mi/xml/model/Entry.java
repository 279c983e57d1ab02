/* Stand-in for psi25-xml 1.7.4's Entry: it keeps the entry as the PSI-MI 2.5 XML element it was read from. */
package psidev.psi.mi.xml.model;

import org.w3c.dom.Element;

public class Entry {

	private final Element element;

	public Entry(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}
}
