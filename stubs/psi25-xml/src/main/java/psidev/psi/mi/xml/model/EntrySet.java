/* Stand-in for psi25-xml 1.7.4's EntrySet: the entries of one PSI-MI 2.5 document. */
package psidev.psi.mi.xml.model;

import java.util.ArrayList;
import java.util.Collection;

public class EntrySet {

	private final Collection<Entry> entries = new ArrayList<Entry>();

	public Collection<Entry> getEntries() {
		return entries;
	}
}
