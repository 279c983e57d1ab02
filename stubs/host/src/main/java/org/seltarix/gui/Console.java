/* Stand-in for the host program's console: messages go to the terminal. */
package org.seltarix.gui;

public class Console {

	public enum MESSAGE_TYPE { ERROR }

	private static final Console INSTANCE = new Console();

	public static Console getInstance() {
		return INSTANCE;
	}

	public void print(MESSAGE_TYPE type, String message) {
		System.err.println(type + ": " + message);
	}
}
