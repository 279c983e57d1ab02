/* Stand-in for psicquic-client 1.2's search result: one page of entries and the count of all matches. */
package org.hupo.psi.mi.psicquic.wsclient;

import psidev.psi.mi.xml.model.EntrySet;

public class XmlSearchResult {

	private final EntrySet entrySet;
	private final int totalResults;

	public XmlSearchResult(EntrySet entrySet, int totalResults) {
		this.entrySet = entrySet;
		this.totalResults = totalResults;
	}

	public EntrySet getEntrySet() {
		return entrySet;
	}

	public int getTotalResults() {
		return totalResults;
	}
}
