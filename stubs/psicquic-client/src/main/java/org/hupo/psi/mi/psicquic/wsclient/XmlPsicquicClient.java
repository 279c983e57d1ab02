/*
 * Stand-in for psicquic-client 1.2's XML client. It asks the service at the endpoint with
 * GET endpoint?query=&firstResult=&maxResults= and reads the X-Total-Results header and the
 * PSI-MI 2.5 XML entrySet of the answer.
 */
package org.hupo.psi.mi.psicquic.wsclient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psidev.psi.mi.xml.model.Entry;
import psidev.psi.mi.xml.model.EntrySet;

public class XmlPsicquicClient {

	private final String endpoint;

	public XmlPsicquicClient(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Sends a plain HTTP GET, whereas the real client calls the service's SOAP interface.
	 */
	public XmlSearchResult getByQuery(String query, int firstResult, int maxResults) throws PsicquicClientException {
		String request = endpoint + "?query=" + URLEncoder.encode(query, java.nio.charset.StandardCharsets.UTF_8)
				+ "&firstResult=" + firstResult + "&maxResults=" + maxResults;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				InputStream error = connection.getErrorStream();
				throw new PsicquicClientException(connection.getResponseCode() + " "
						+ (error == null ? connection.getResponseMessage() : new String(error.readAllBytes(), "UTF-8")), null);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			NodeList entries;
			try (InputStream in = connection.getInputStream()) {
				entries = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("net:sf:psidev:mi", "entry");
			}
			EntrySet entrySet = new EntrySet();
			for (int i = 0; i < entries.getLength(); i++)
				entrySet.getEntries().add(new Entry((Element) entries.item(i)));
			return new XmlSearchResult(entrySet, Integer.parseInt(connection.getHeaderField("X-Total-Results")));
		} catch (PsicquicClientException e) {
			throw e;
		} catch (Exception e) {
			throw new PsicquicClientException("no answer from " + request + ": " + e, e);
		}
	}
}
