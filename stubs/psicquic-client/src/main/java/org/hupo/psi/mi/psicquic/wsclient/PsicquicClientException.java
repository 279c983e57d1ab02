/* Stand-in for psicquic-client 1.2's exception: the service could not be asked or gave no answer. */
package org.hupo.psi.mi.psicquic.wsclient;

public class PsicquicClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public PsicquicClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
